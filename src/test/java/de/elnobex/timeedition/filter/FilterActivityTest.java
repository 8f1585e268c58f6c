/*
 * Drives the filter screen the way a user does. setUp stores two customers with one project and
 * one record each: an old record for Alpha and one from today for Beta. It then opens the record
 * screen and taps its filter button to capture the intent that starts FilterActivity. Each test
 * builds FilterActivity from that intent, works its spinners, icons and dialogs, and checks the
 * preferences or the two lists of the record screen through its static adapters. The main looper
 * is idled after each step so posted work has run before the checks.
 */
package de.elnobex.timeedition.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.Preferences;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableFilter;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Filter;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.record.RecordActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	private ActivityController<RecordActivity> records;
	private Intent filterIntent;

	@Before
	public void setUp() throws Exception {
		DatenbankManager.reset();
		// listed newest first: Beta (2), Alpha (1)
		Kunde.neu("Alpha", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		Kunde.neu("Beta", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		Projekt.neu("PA", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Projekt.neu("PB", 2, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		long today = Timestamp.getTodayStart().getMillis();
		// Alpha's record lies on a fixed date long ago, so it shows only when no period filter or
		// an early enough from-date is set.
		TableRecords.insert(new Aufnahme(1, 1, -1, -1, "Alpha", "PA", "", "", new Timestamp("2024-01-02 09:00:00"), new Timestamp("2024-01-02 10:00:00"), 40, "", Aufnahme.USE_TASK));
		// Beta's record falls in the first minutes of today, inside the relative period for today.
		TableRecords.insert(new Aufnahme(2, 2, -1, -1, "Beta", "PB", "", "", new Timestamp(today + 60000), new Timestamp(today + 120000), 40, "", Aufnahme.USE_TASK));

		records = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup();
		idle();
		records.get().findViewById(R.id.btn_suchfilter).performClick();
		filterIntent = shadowOf(records.get()).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), filterIntent.getComponent().getClassName());
		// Paused here so the first test can resume it, as closing the filter screen would.
		records.pause();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FilterActivity openFilter() {
		// Each call builds a new FilterActivity from the same captured intent, as if the screen
		// were opened again.
		FilterActivity f = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
		idle();
		return f;
	}

	/**
	 * Sets a spinner position and idles so the spinner's selection listener has fired.
	 */
	private static void select(FilterActivity f, int spinner, int pos) {
		((Spinner) f.findViewById(spinner)).setSelection(pos);
		idle();
	}

	/** Both pages of the record screen, as customer names: by date | by customer. */
	private static String pages() {
		StringBuilder s = new StringBuilder();
		// By-date page: each child's text starts with the customer name, which ends at the first
		// comma.
		for (int g = 0; g < RecordActivity.expListAdapter1.getGroupCount(); g++)
			for (int c = 0; c < RecordActivity.expListAdapter1.getChildrenCount(g); c++)
				s.append(((String) RecordActivity.expListAdapter1.getChild(g, c)).split(",")[0]).append(' ');
		s.append('|');
		// By-customer page: one group per customer.
		for (int g = 0; g < RecordActivity.expListAdapter2.getGroupCount(); g++)
			s.append(' ').append(RecordActivity.expListAdapter2.getGroup(g));
		return s.toString();
	}

	@Test
	public void filterOkCancelReset() {
		Preferences prefs = TimeEdition.getPrefs();
		FilterActivity f = openFilter();
		// Position 1 is Alpha. The project spinner then offers only Alpha's single project.
		select(f, R.id.aufnahme_kundenspinner, 1);
		assertEquals(1, ((Spinner) f.findViewById(R.id.aufnahme_projektespinner)).getAdapter().getCount());
		f.findViewById(R.id.btn_ok).performClick();
		assertTrue(f.isFinishing());
		// The record screen is resumed as after closing the filter screen. Both pages then show
		// only Alpha.
		records.resume();
		idle();
		assertEquals("Alpha | Alpha", pages());

		// customer off by its icon, the relative period "today" on
		f = openFilter();
		f.findViewById(R.id.filter_kunde).performClick();
		// Position 0 of the relative period spinner is today, which only Beta's record meets.
		select(f, R.id.filter_btn_zeitraum_relativ, 0);
		f.findViewById(R.id.btn_ok).performClick();
		assertEquals("Beta | Beta", pages());

		// a from-date switches the period off; reopening the screen keeps it so
		f = openFilter();
		f.findViewById(R.id.filter_btn_anfangsdatum).performClick();
		// The year in the date dialog is set to 2020 and confirmed, storing a from-date that
		// Alpha's old record passes.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.datetimepicker_jahre)).setValue(2020);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Choosing a from-date turns the relative period off, so both records show again.
		assertTrue(prefs.isZeitFilterVonActive());
		assertFalse(prefs.isZeitFilterRelativActive());
		f.findViewById(R.id.btn_ok).performClick();
		assertEquals("Beta Alpha | Beta Alpha", pages());
		f = openFilter();
		// The state survives reopening the screen, so opening does not restore the relative
		// period.
		assertTrue(prefs.isZeitFilterVonActive());
		assertFalse(prefs.isZeitFilterRelativActive());

		// cancel restores what was set when the screen opened
		select(f, R.id.aufnahme_kundenspinner, 0);
		// Choosing a customer switches its filter on at once in the preferences.
		assertTrue(prefs.isCustomerFilterActive());
		f.findViewById(R.id.btn_abbrechen).performClick();
		// Cancel brings back the state at opening: customer filter off, with ID 1 still stored
		// from the first step.
		assertFalse(prefs.isCustomerFilterActive());
		assertEquals(1, prefs.getCustomerFilterID());

		f = openFilter();
		// Reset clears every filter, so the app reports none active and both records show.
		f.findViewById(R.id.btn_reset).performClick();
		idle();
		assertFalse(TimeEdition.getInstance().isFilterAktiv());
		f.findViewById(R.id.btn_ok).performClick();
		assertEquals("Beta Alpha | Beta Alpha", pages());
	}

	@Test
	public void saveFilter() {
		// Takes slot 1 under the name Belegt with every part switched off.
		Filter.neu(1, "Belegt", -1, 0, -1, 0, -1, 0, -1, 0, "'%'", 0, "'%'", 0, -1, 0);
		FilterActivity f = openFilter();
		// Position 0 is Beta, customer ID 2, which the saved row must hold.
		select(f, R.id.aufnahme_kundenspinner, 0);
		f.findViewById(R.id.btn_save).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// the first free slot is offered; no name, no saving
		assertTrue(((RadioButton) d.findViewById(R.id.filter_speicher2)).isChecked());
		assertFalse(d.findViewById(R.id.speichern).isEnabled());
		((EditText) d.findViewById(R.id.filterName)).setText("Beta");
		((RadioButton) d.findViewById(R.id.filter_speicher4)).setChecked(true);
		// Saving into slot 4 closes the dialog and leaves slot 2 without a name.
		d.findViewById(R.id.speichern).performClick();
		assertFalse(d.isShowing());

		assertEquals("Beta", TableFilter.getName(4));
		assertEquals("", TableFilter.getName(2));
		android.database.Cursor c = TableFilter.getFilter(4);
		c.moveToFirst();
		// The saved row keeps the customer ID and its on-flag in the columns customer and
		// customerOn.
		assertEquals(2, c.getInt(c.getColumnIndex("customer")));
		assertEquals(1, c.getInt(c.getColumnIndex("customerOn")));
		c.close();
	}
}
