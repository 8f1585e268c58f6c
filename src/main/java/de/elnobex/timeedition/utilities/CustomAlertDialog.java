/*
 * Dialog for entering a duration in seconds through day, hour and minute pickers. A picker day
 * counts 24 hours, or the configured work unit of hours when workDay is set. The constructor
 * splits the given seconds across the pickers. The positive button stores calcDauer() in
 * projectTime, which getProjectTime() returns. A threshold from setSchwellwert and the mode from
 * warnung_dauer_kleiner_schwell decide when the warning text shows. In the below-threshold mode it
 * shows below the threshold and the positive button is disabled; otherwise it shows above the
 * threshold. The warning starts hidden until one of these setters or a picker change re-evaluates
 * it.
 */
package de.elnobex.timeedition.utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.numberpicker.NumberPicker.OnValueChangeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class CustomAlertDialog extends AlertDialog implements OnValueChangeListener, OnClickListener
{
	private       NumberPicker np_calc_tage;
	private       NumberPicker np_calc_stunden;
	private       NumberPicker np_calc_minuten;
	private       TextView     warn_text;
	/**
	 * Duration in seconds; only the positive button changes it after construction.
	 */
	private       int          projectTime;
	/**
	 * Hours per picker day when workDay is true.
	 */
	private final int          workUnit;
	private final boolean      workDay;
	/**
	 * Threshold in seconds, compared with calcDauer().
	 */
	private       int          schwellwert  = 0;
	private       String       warntext;
	private       Context      context;
	/**
	 * true warns when the duration is below the threshold; false warns when it is above.
	 */
	private       boolean      warnung_dauer_kleiner_schwell;
	private final TimeEdition  app          = TimeEdition.getInstance();

	@SuppressLint("InflateParams")
	public CustomAlertDialog(Context context, int atime, boolean workDay)
	{
		super(context);
		this.context = context;
		this.workDay = workDay;
		projectTime = atime;
		this.workUnit = TimeEdition.getPrefs().getSpArbeitseinheiten();
		View v;
		// Hours per picker day; it also sets the hour picker's range, 0 to cal_hours - 1.
		int cal_hours = 24;
		if (workDay)
			cal_hours = workUnit;

		LayoutInflater factory = getLayoutInflater();
		v = factory.inflate(R.layout.projektdauerdialog, null);
		this.setView(v);

		String dismissText = TimeEdition.getInstance().getString(R.string.btn_cancel);
		setButton(BUTTON_NEGATIVE, dismissText, this);

		dismissText = TimeEdition.getInstance().getString(R.string.set);
		this.setButton(BUTTON_POSITIVE, dismissText, this);

		if (v != null)
		{
			np_calc_tage = v.findViewById(R.id.calc_tage);
			np_calc_tage.setMaxValue(364);
			np_calc_tage.setMinValue(0);
			np_calc_tage.setFocusable(true);
			np_calc_tage.setFocusableInTouchMode(true);
			np_calc_tage.setOnValueChangedListener(this);
			// Example with workDay, workUnit 8 and atime 37800: hours = 10, days = 10 / 8 = 1,
			// hour picker 10 - 8 = 2, and minutes (37800 % 3600) / 60 = 30.
			int hours = projectTime / 60 / 60;
			np_calc_tage.setValue(hours / cal_hours);
			np_calc_stunden = v.findViewById(R.id.calc_stunden);
			// The upper bound is one below a full day, because a full day carries into the day
			// picker.
			np_calc_stunden.setMaxValue(cal_hours - 1);
			np_calc_stunden.setMinValue(0);
			np_calc_stunden.setFocusable(true);
			np_calc_stunden.setFocusableInTouchMode(true);
			np_calc_stunden.setOnValueChangedListener(this);
			np_calc_stunden.setValue(hours - (np_calc_tage.getValue() * cal_hours));
			np_calc_minuten = v.findViewById(R.id.calc_minuten);
			np_calc_minuten.setMaxValue(59);
			np_calc_minuten.setMinValue(0);
			np_calc_minuten.setFocusable(true);
			np_calc_minuten.setFocusableInTouchMode(true);
			np_calc_minuten.setOnValueChangedListener(this);
			np_calc_minuten.setValue((projectTime % (60 * 60)) / 60);
			warn_text = v.findViewById(R.id.dauer_dialog_warntext);
			warn_text.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Diese Methode wird aufgerufen, wenn ein Nummerpicker-Objekt geändert wird. Es wird der Warntext
	 * je nach Schwellwert ein- oder ausgeblendet
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		if (warnung_dauer_kleiner_schwell)
		{
			// The button state is set only in below-threshold mode. getButton can return null
			// before the dialog is shown.
			warn_text.setVisibility((calcDauer() < schwellwert) ? View.VISIBLE : View.INVISIBLE);
			Button button = getButton(BUTTON_POSITIVE);
			if (button != null)
			{
				button.setEnabled(calcDauer() >= schwellwert);
			}
		} else
		{
			warn_text.setVisibility((calcDauer() > schwellwert) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Shows the picker values as text with German-locale number formatting, using the singular day
	 * string only when the day count is 1.
	 */
	private String getTime()
	{
		StringBuilder s = new StringBuilder();
		int td = np_calc_tage.getValue();
		int ts = np_calc_stunden.getValue();
		int tm = np_calc_minuten.getValue();
		String tage = (td == 1) ? app.getString(R.string.day) :  app.getString(R.string.days);
		s.append(String.format(new Locale("de"), "%d %s %d %s %d %s", td, tage, ts, app.getString(R.string.hours_short), tm,  app.getString(R.string.minute_short)));
		return s.toString();
	}

	public int getProjectTime()
	{
		return projectTime;
	}

	/**
	 * Berechnet die in den NumberPickern enthaltene Zeitspanne
	 *
	 * @return
	 *         Die berechnete Zeitspanne
	 */
	private int calcDauer()
	{
		int td = np_calc_tage.getValue();
		int ts = np_calc_stunden.getValue();
		int tm = np_calc_minuten.getValue();
		// Example with workUnit 8 and a work day: 1 day, 2 h, 30 min gives 1*3600*8 + 7200 + 1800
		// = 37800 seconds.
		return (td * 3600 * (workDay ? workUnit : 24)) + (ts * 3600) + (tm * 60);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Cancel leaves projectTime at its earlier value.
		if (which == BUTTON_POSITIVE)
			projectTime = calcDauer();
	}

	public void setSchwellwert(int schwelle)
	{
		this.schwellwert = schwelle;
		// Re-evaluates the warning at once for the current picker values.
		displayWarntext();
	}

	public void setWarnText(String s)
	{
		warntext = s;
		// %s is filled with the stored projectTime in seconds at the time of this call, not with
		// the current picker values.
		if (warntext.contains("%s"))
		{
			String zu_spaet = String.format(warntext, projectTime);
			warn_text.setText(zu_spaet);
		} else
		{
			warn_text.setText(warntext);
		}
	}

	/**
	 * Unlike onValueChange, displayWarntext only changes visibility and leaves the positive button
	 * as it is.
	 */
	public void warnung_dauer_kleiner_schwell(boolean warn)
	{
		this.warnung_dauer_kleiner_schwell = warn;
		displayWarntext();
	}

	private void displayWarntext()
	{
		if (warnung_dauer_kleiner_schwell)
			warn_text.setVisibility((calcDauer() < schwellwert) ? View.VISIBLE : View.INVISIBLE);
		else
			warn_text.setVisibility((calcDauer() > schwellwert) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * getDeclaredMethod finds only methods declared in the picker's exact runtime class. Any
	 * reflection failure is printed and the value stays unchanged.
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
}
