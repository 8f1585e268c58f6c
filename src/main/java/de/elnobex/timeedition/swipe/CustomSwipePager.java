package de.elnobex.timeedition.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the task and to-do pages. Swiping can be switched off, e.g. while the side menu is
 * open or a record runs; the switch holds for every instance.
 */
public class CustomSwipePager extends ViewPager
{
	private static boolean pagingEnabled = true;

	public CustomSwipePager(Context context)
	{
		super(context);
	}

	public CustomSwipePager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
