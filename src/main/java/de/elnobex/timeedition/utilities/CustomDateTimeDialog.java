/*
 * Dialog for picking a date and time, with pickers for year, month, day, hour and minute, plus
 * AM/PM in 12-hour locales. setValues copies a Timestamp, or the current time, into the pickers.
 * The positive button builds a GregorianCalendar from the pickers and stores it in the Timestamp
 * that getTime() returns, creating one if none was set. valueChanged records user edits: any
 * picker change sets it, while construction, setTime and cancel clear it. is24Hour reads the
 * default time pattern to decide whether hours run 0–23 or 1–12.
 */
package de.elnobex.timeedition.utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.numberpicker.NumberPicker.Formatter;
import de.elnobex.timeedition.numberpicker.NumberPicker.OnValueChangeListener;
import de.elnobex.timeedition.object.Timestamp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dialog zur Eingabe eines Zeitpunktes
 */
public class CustomDateTimeDialog extends AlertDialog implements OnValueChangeListener, OnClickListener
{
	private final NumberPicker jahre;
	private final NumberPicker monate;
	private final NumberPicker tage;
	private final NumberPicker stunden;
	private final NumberPicker minuten;
	private final NumberPicker am_pm;
	/**
	 * Target of the positive button; stays null until setTime or the first confirm.
	 */
	private       Timestamp    t             = null;
	private       boolean      valueChanged = false;

	public CustomDateTimeDialog(Context context, String title)
	{
		super(context);
		View view;
		LayoutInflater factory = getLayoutInflater();
		view = factory.inflate(R.layout.datetimepicker, null);
		setView(view);
		TimeEdition app = TimeEdition.getInstance();
		String dismissText = app.getString(R.string.btn_cancel);
		setButton(BUTTON_NEGATIVE, dismissText, this);

		dismissText = app.getString(R.string.set);
		setButton(BUTTON_POSITIVE, dismissText, this);

		if (view != null)
		{
			jahre = view.findViewById(R.id.datetimepicker_jahre);
			// With wrapping off, scrolling past 2100 or 1900 stops instead of jumping to the other
			// end.
			jahre.setMaxValue(2100);
			jahre.setMinValue(1900);
			jahre.setFocusable(true);
			jahre.setFocusableInTouchMode(true);
			jahre.setOnValueChangedListener(this);
			jahre.setWrapSelectorWheel(false);

			// Index 0 is January, matching Calendar's zero-based MONTH values.
			String months[] = new String[]{getMonthName(0),
					getMonthName(1),
					getMonthName(2),
					getMonthName(3),
					getMonthName(4),
					getMonthName(5),
					getMonthName(6),
					getMonthName(7),
					getMonthName(8),
					getMonthName(9),
					getMonthName(10),
					getMonthName(11)};
			monate = view.findViewById(R.id.datetimepicker_monate);
			monate.setDisplayedValues(months);
			// Values 0–11 index the months array and go straight to Calendar.MONTH.
			monate.setMaxValue(11);
			monate.setMinValue(0);
			monate.setFocusable(true);
			monate.setFocusableInTouchMode(true);
			monate.setOnValueChangedListener(this);

			tage = view.findViewById(R.id.datetimepicker_tage);
			// Starting maximum only; setValues and onValueChange set the real month length.
			tage.setMaxValue(30);
			tage.setMinValue(1);
			tage.setFocusable(true);
			tage.setFocusableInTouchMode(true);
			tage.setOnValueChangedListener(this);
			tage.setFormatter(new Formatter()
			{
				@SuppressLint("DefaultLocale")
				@Override
				public String format(int value)
				{
					return String.format("%02d", value);
				}
			});

			stunden = view.findViewById(R.id.datetimepicker_stunden);
			if (is24Hour())
			{
				stunden.setMaxValue(23);
				stunden.setMinValue(0);
				stunden.setFormatter(new Formatter()
				{
					@SuppressLint("DefaultLocale")
					@Override
					public String format(int value)
					{
						return String.format("%02d", value);
					}
				});
			} else
			{
				// In 12-hour mode the picker shows 1–12 without zero padding.
				stunden.setMaxValue(12);
				stunden.setMinValue(1);
			}
			stunden.setFocusable(true);
			stunden.setFocusableInTouchMode(true);
			stunden.setOnValueChangedListener(this);

			minuten = view.findViewById(R.id.datetimepicker_minuten);
			minuten.setMaxValue(59);
			minuten.setMinValue(0);
			minuten.setFocusable(true);
			minuten.setFocusableInTouchMode(true);
			minuten.setOnValueChangedListener(this);
			minuten.setFormatter(new Formatter()
			{
				@SuppressLint("DefaultLocale")
				@Override
				public String format(int value)
				{
					return String.format("%02d", value);
				}
			});

			SimpleDateFormat dateformat = new SimpleDateFormat();
			am_pm = view.findViewById(R.id.datetimepicker_am_pm);
			am_pm.setMaxValue(1);
			am_pm.setMinValue(0);
			// Index 0 is the AM string and index 1 the PM string, matching Calendar.AM_PM.
			am_pm.setDisplayedValues(dateformat.getDateFormatSymbols().getAmPmStrings());
			am_pm.setFocusable(true);
			am_pm.setFocusableInTouchMode(true);
			am_pm.setOnValueChangedListener(this);
			am_pm.setWrapSelectorWheel(false);
			if (is24Hour())
			{
				am_pm.setVisibility(View.GONE);
			} else
			{
				am_pm.setVisibility(View.VISIBLE);
			}
			// Runs only after every picker is set up, because it writes all of them.
			setValues();
			setTitle(title);
		} else
		{
			stunden = null;
			jahre = null;
			monate = null;
			tage = null;
			minuten = null;
			am_pm = null;
		}

		// Clears the flag so the initial fill does not count as a user change.
		valueChanged = false;
	}

	private static String getMonthName(int monthNumber)
	{
		Calendar cal = Calendar.getInstance();
		// Tag zuerst auf den Monatsersten setzen, damit kurze Monate nicht überlaufen
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, monthNumber);
		// The "MMM" pattern gives the short month name in the default locale.
		return new SimpleDateFormat("MMM").format(cal.getTime());
	}

	/**
	 * Diese Methode wird aufgerufen, wenn ein Nummerpicker-Objekt geändert wird.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		if (picker.equals(monate))
		{
			// The day maximum follows the month length, e.g. February 2024 gives 29; the same goes
			// for a year change.
			Calendar c = new GregorianCalendar(jahre.getValue(), newVal, 1);
			tage.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		if (picker.equals(jahre))
		{
			Calendar c = new GregorianCalendar(newVal, monate.getValue(), 1);
			tage.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		// Set for a change to any picker.
		valueChanged = true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == BUTTON_POSITIVE)
		{
			if (t == null)
			{
				// Created only here, so getTime() returns null until a confirm or setTime.
				t = new Timestamp();
			}
			int year = jahre.getValue();
			int month = monate.getValue();
			int day = tage.getValue();
			// In 12-hour mode 12 stands for 0 and am_pm adds 12 for PM; in 24-hour mode am_pm is
			// hidden and not counted.
			int hour = is24Hour() ? stunden.getValue() : stunden.getValue() % 12 + (am_pm.getValue() * 12);

			int minute = minuten.getValue();
			// Seconds are set to 0. Example in 12-hour mode: picker 12 with PM gives 12 % 12 + 12
			// = 12, and picker 12 with AM gives 0.
			GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minute, 0);
			// The result goes into the same Timestamp object that setTime received, if one was
			// given.
			t.setCalendar(gc);
		}
		if (which == BUTTON_NEGATIVE)
		{
			// Cancel makes hasValueChanged() report false, even after edits.
			valueChanged = false;
		}
	}

	/**
	 * getDeclaredMethod finds only methods declared in the picker's exact runtime class. Any
	 * failure is printed and ignored.
	 */
	private void changeValueByOne(NumberPicker picker, boolean increment)
	{
		try
		{
			//noinspection JavaReflectionMemberAccess
			Method incrementMethod = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			incrementMethod.setAccessible(true);
			incrementMethod.invoke(picker, increment);
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();

		} catch (IllegalAccessException e)
		{
			e.printStackTrace();

		} catch (InvocationTargetException e)
		{
			e.printStackTrace();

		}
	}

	public Timestamp getTime()
	{
		return t;
	}

	public void setTime(Timestamp t)
	{
		// With null, setValues shows the current time.
		this.t = t;
		setValues();
		valueChanged = false;
	}

	private void setValues()
	{
		Calendar calendar = GregorianCalendar.getInstance();
		if (t != null)
			calendar = t.getCalendar();

		jahre.setValue(calendar.get(Calendar.YEAR));
		monate.setValue(calendar.get(Calendar.MONTH));
		// setValue tells no listener, so the days of this month are set here
		tage.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		tage.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		// HOUR_OF_DAY runs 0 to 23; in 12-hour mode the picker shows 1 to 12 and am_pm the half.
		stunden.setValue(is24Hour() ? calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR) + 11) % 12 + 1);
		// Example: 00:30 gives HOUR 0, so the picker shows (0 + 11) % 12 + 1 = 12 with AM_PM 0;
		// 13:00 gives HOUR 1, shown as 1 with PM.
		am_pm.setValue(calendar.get(Calendar.AM_PM));
		minuten.setValue(calendar.get(Calendar.MINUTE));
	}

	public boolean hasValueChanged()
	{
		return valueChanged;
	}

	public void setValueChanged(boolean changed)
	{
		this.valueChanged = changed;
	}

	private boolean is24Hour()
	{
		// Looked up on every call, so the result follows the current default locale; the pattern
		// letter "H" stands for hours 0–23.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance();
		String s = sdf.toLocalizedPattern();
		return s.contains("H");
	}
}
