package de.elnobex.timeedition.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search field of the list screens: a CustomEditText, whose clear icon empties the search.
 */
public class SearchEditText extends CustomEditText
{
	public SearchEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SearchEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
