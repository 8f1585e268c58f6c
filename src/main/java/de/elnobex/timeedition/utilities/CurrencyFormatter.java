package de.elnobex.timeedition.utilities;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formatiert Editable als Währung
 */
@SuppressWarnings("FieldCanBeLocal")
public class CurrencyFormatter implements InputFilter, OnFocusChangeListener
{
	final EditText editText;
	/**
	 * Full text as it will read after the last accepted edit; filter() checks it for an existing
	 * decimal separator.
	 */
	String       lastresult = "";

	public CurrencyFormatter(EditText editText)
	{
		this.editText = editText;
		editText.setOnFocusChangeListener(this);
		// setFilters replaces any filters set on the field before, so this becomes its only
		// filter.
		editText.setFilters(new InputFilter[]{this});
	}

	@SuppressLint("DefaultLocale")
	@Override
	public CharSequence filter(CharSequence source,
							   int start,
							   int end,
							   Spanned dest,
							   int dstart,
							   int dend)
	{
		DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		format.setRoundingMode(RoundingMode.DOWN);

		String decimal_separator = String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator());
		String thousands_separator = String.valueOf(format.getDecimalFormatSymbols().getGroupingSeparator());
		boolean eingabeThousands = source.equals(thousands_separator);
		boolean eingabeDecimal = source.equals(decimal_separator);
		boolean lastresultDecimal = lastresult.contains(decimal_separator);
		boolean lastresultAblehnen = lastresult.equals("");

		// Returning the replaced range of dest keeps the old text. Input is refused if it equals
		// the grouping separator, or if it equals the decimal separator while lastresult is empty
		// or already holds one.
		if (eingabeThousands || (lastresultAblehnen && eingabeDecimal) || (!lastresultAblehnen && eingabeDecimal && lastresultDecimal))
		{
			return dest.subSequence(dstart, dend);
		}
		// Splices source into dest. For example, dest "12" with dstart = dend = 2 and source "5"
		// gives "125".
		lastresult = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
		// null tells the framework to take source unchanged.
		return null;
	}

	/**
	 * Ändert den Editable-Text je nach Fokuszustand
	 *
	 * @param hasFocus true => entferne alle Zeichen außer Zahlen und dem Dezimaltrennzeichen
	 *                 false => formatiere als Währung
	 */
	@SuppressWarnings("MagicConstant")
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		format.setRoundingMode(RoundingMode.DOWN);
		String decimal_separator = String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator());
		if (hasFocus)
		{
			// Removes every character but digits and the separator. For example, with ',' as
			// separator, "1.234,50 €" becomes "1234,50".
			String s = String.valueOf(editText.getText()).replaceAll("[^0-9" + decimal_separator + "]", "");
			editText.setText(s);
			editText.setSelection(editText.getText().length());
		} else
		{
			String s = String.valueOf(editText.getText());
			// A trailing separator, as in "12,", gets a "0" so the parsed text reads "12.0".
			if (s.endsWith(decimal_separator))
			{
				s = s + "0";
			}
			// An empty field stays empty instead of showing a zero amount.
			if (s.equals("")) return;
			s = s.replace(decimal_separator, ".");
			double d;
			try
			{
				d = Double.parseDouble(s);
			} catch (Exception ex)
			{
				// Text that cannot be parsed is shown as a zero amount.
				d = 0;
			}
			editText.setText(format.format(d));
		}
	}

	/**
	 * Returns an empty string if formatting throws NumberFormatException.
	 */
	public static String format(double d)
	{
		String s = "";
		DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		format.setRoundingMode(RoundingMode.DOWN);
		try
		{
			s = format.format(d);
		} catch (NumberFormatException e)
		{
			// ignorieren
		}

		return s;
	}

	/**
	 * Returns 0.0 for empty text. Otherwise it strips everything but digits and the separator,
	 * maps the separator to '.', and parses. For example, "1.234,56 €" with ',' becomes "1234.56".
	 * A NumberFormatException from parsing reaches the caller.
	 */
	public static double toDouble(Editable cs)
	{
		String s = String.valueOf(cs);
		if (s.equals(""))
		{
			return 0.0;
		}
		DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		String decimal_separator = String.valueOf(format.getDecimalFormatSymbols().getDecimalSeparator());
		s = s.replaceAll("[^0-9" + decimal_separator + "]", "").replace(decimal_separator, ".");
		return Double.parseDouble(s);
	}
}
