/*
 * EditText with a clear button drawn as the right compound drawable. The icon shows only while the
 * field has focus and holds text, and a touch down on it empties the field. setCompoundDrawables
 * keeps the right drawable and sizes it to a square of 60% of its intrinsic width. onTextChanged
 * and onFocusChanged show or hide the icon, and onTouchEvent maps the touch point into the icon's
 * bounds.
 */
package de.elnobex.timeedition.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText
{
	/**
	 * Kept even while the icon is hidden, so it can be shown again later.
	 */
	private Drawable drawableRight;

	private DrawableClickListener clickListener;

	/**
	 * Focus state from the last onFocusChanged; onTextChanged reads it.
	 */
	private boolean focused;

	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initActions();
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initActions();
	}

	/**
	 * Setzt die Aktionen für ein Touch-Ereignis auf die Schaltfläche
	 */
	private void initActions()
	{
		clickListener = new DrawableClickListener()
		{
			/**
			 * Leert das Feld bei einem Touch-Event auf der Schaltfläche
			 */
			@Override
			public void onClickRight()
			{
				setText("");
			}
		};
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		// A null right drawable leaves the stored icon in place, so hiding it by passing null does
		// not lose it.
		if (right != null)
		{
			drawableRight = right;
			// Example: an intrinsic width of 40 gives 24 x 24 bounds.
			int w = (int) (drawableRight.getIntrinsicWidth()*0.6);
			drawableRight.setBounds(0, 0, w, w);
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
		if (String.valueOf(getText()).length() > 0 && focused)
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
		} else
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus && String.valueOf(getText()).length() > 0)
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
		} else
		{
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// Stored after the check, which reads gainFocus directly.
		focused = gainFocus;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (drawableRight != null)
			{
				Rect bounds = drawableRight.getBounds();
				// An offset of 13 px moves x into drawable coordinates measured from the right
				// edge, and y is measured from the icon's top, which is centred between the paddings;
				// the bounds start at 0,0.
				x = x + 13;
				y = y - getCompoundPaddingTop() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - bounds.height()) / 2;
				x = getWidth() - x;
				// A touch right of the icon area makes x non-positive, and 13 is added back. A y
				// above the icon falls back to the raw touch y.
				if (x <= 0)
				{
					x = x + 13;
				}
				if (y <= 0)
				{
					y = (int) event.getY();
				}
				// Example: width 300, icon 24 px, touch at x 270 gives 270 + 13 = 283, then 300 -
				// 283 = 17. That lies inside 0–24, so the field is cleared.
				if (bounds.contains(x, y) && clickListener != null)
				{
					clickListener.onClickRight();
					// The touch is cancelled and false is returned, so the EditText's own touch
					// handling never sees this press.
					event.setAction(MotionEvent.ACTION_CANCEL);
					return false;
				}
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable
	{
		// Drops the icon reference before the superclass finalizer runs.
		drawableRight = null;
		super.finalize();
	}

	private interface DrawableClickListener
	{
		void onClickRight();

	}
}
