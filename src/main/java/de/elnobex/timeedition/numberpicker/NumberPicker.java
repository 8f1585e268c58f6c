package de.elnobex.timeedition.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Number picker of the duration and date dialogs. The picking itself is done by the platform's
 * picker, which this view holds as its only child; values and events are handed on to it and
 * back.
 */
public class NumberPicker extends FrameLayout
{
	private final android.widget.NumberPicker picker;

	private OnValueChangeListener listener;

	public NumberPicker(Context context)
	{
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The attributes stay with this view, so the child does not take over its id.
		picker = new android.widget.NumberPicker(context);
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(android.widget.NumberPicker p, int oldVal, int newVal)
			{
				// The listener is told about this view, not about the child.
				if (listener != null)
				{
					listener.onValueChange(NumberPicker.this, oldVal, newVal);
				}
			}
		});
	}

	public void setMinValue(int minValue)
	{
		picker.setMinValue(minValue);
	}

	public void setMaxValue(int maxValue)
	{
		picker.setMaxValue(maxValue);
	}

	public void setValue(int value)
	{
		picker.setValue(value);
	}

	public int getValue()
	{
		return picker.getValue();
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel)
	{
		picker.setWrapSelectorWheel(wrapSelectorWheel);
	}

	/**
	 * The texts are shown for the values from min to max in turn, e.g. index 0 for the min value.
	 */
	public void setDisplayedValues(String[] displayedValues)
	{
		picker.setDisplayedValues(displayedValues);
	}

	public void setFormatter(final Formatter formatter)
	{
		if (formatter == null)
		{
			picker.setFormatter(null);
			return;
		}
		picker.setFormatter(new android.widget.NumberPicker.Formatter()
		{
			@Override
			public String format(int value)
			{
				return formatter.format(value);
			}
		});
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener)
	{
		listener = onValueChangeListener;
	}

	/**
	 * Steps the value by one, up for true and down for false. Past either end it wraps around when
	 * the wheel wraps, else it stays at the end. The listener hears of every real change.
	 * Reached by reflection from the dialogs, hence private.
	 */
	@SuppressWarnings("unused")
	private void changeValueByOne(boolean increment)
	{
		int oldVal = picker.getValue();
		int newVal = increment ? oldVal + 1 : oldVal - 1;
		if (newVal > picker.getMaxValue())
		{
			newVal = picker.getWrapSelectorWheel() ? picker.getMinValue() : picker.getMaxValue();
		} else if (newVal < picker.getMinValue())
		{
			newVal = picker.getWrapSelectorWheel() ? picker.getMaxValue() : picker.getMinValue();
		}
		if (newVal != oldVal)
		{
			picker.setValue(newVal);
			if (listener != null)
			{
				listener.onValueChange(this, oldVal, newVal);
			}
		}
	}

	public interface OnValueChangeListener
	{
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter
	{
		String format(int value);
	}
}
