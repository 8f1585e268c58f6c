package de.elnobex.timeedition.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can draw its text with an outline around the letters.
 */
@SuppressLint("AppCompatCustomView")
public class MagicTextView extends TextView
{
	private float strokeWidth = 0;

	private int strokeColor;

	/**
	 * Set while onDraw paints the outline, so that switching the text colour there does not ask
	 * for yet another draw.
	 */
	private boolean drawingStroke = false;

	public MagicTextView(Context context)
	{
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the outline: its width in pixels and its colour. A width of 0 draws none.
	 */
	public void setStroke(float width, int color)
	{
		strokeWidth = width;
		strokeColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (strokeWidth > 0)
		{
			// First the outline in the stroke colour, then the text itself over it.
			ColorStateList textColors = getTextColors();
			Paint paint = getPaint();
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColors);
			drawingStroke = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate()
	{
		if (!drawingStroke)
		{
			super.invalidate();
		}
	}
}
