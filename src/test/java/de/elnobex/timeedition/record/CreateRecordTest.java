/*
 * Robolectric tests that drive the record screen through its spinners, date-time dialogs and OK
 * button, then read back what the records table holds. Each test starts from a reset database that
 * setUp seeds with two customers, one project each, one task with rate 40 and one to-do with rate
 * 50. Every helper idles the main looper after acting because the screen's spinner listeners
 * attach only after a delay. pick and assertDialog work on the most recently shown dialog, so they
 * must run straight after the click that opens it.
 */
package de.elnobex.timeedition.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

@RunWith(RobolectricTestRunner.class)
public class CreateRecordTest {

	@Before
	public void setUp() {
		// Resetting before seeding keeps rows from earlier tests out of the spinners and out of
		// the single-record count that onlyRecord asserts.
		DatenbankManager.reset();
		// customers are listed newest first: Beta (2), Alpha (1)
		Kunde.neu("Alpha", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		Kunde.neu("Beta", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		// The second argument ties PA to Alpha (1) and PB to Beta (2), so choosing a customer
		// leaves one project in the project spinner.
		Projekt.neu("PA", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Projekt.neu("PB", 2, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Task.neu("Design", "", 40, false);
		TableTodos.insert(new Todo(1, -1, "Logo", 50, 0, null, 0, "", 0));
	}

	/**
	 * Idling 600 ms covers the 500 ms listener delay with some margin.
	 */
	private static void idle() {
		// the spinner listeners are attached after 500 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static CreateRecord open(Intent intent) {
		// setup() takes the activity through create, start and resume before the looper is idled.
		CreateRecord a = Robolectric.buildActivity(CreateRecord.class, intent).setup().get();
		idle();
		return a;
	}

	private static void select(CreateRecord a, int spinner, int pos) {
		((Spinner) a.findViewById(spinner)).setSelection(pos);
		// Idling lets the selection listener react, for example by refilling the dependent project
		// spinner.
		idle();
	}

	/** Sets 2024-01-02 hour:minute (hour < 12) in the date-time dialog of the field. */
	private static void pick(CreateRecord a, int field, int hour, int minute) {
		// The click opens the date-time dialog, which getLatestDialog picks up as the newest one;
		// month value 0 with year 2024 and day 2 gives 2024-01-02, and am/pm 0 keeps the hour in
		// the morning.
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.datetimepicker_jahre)).setValue(2024);
		((NumberPicker) d.findViewById(R.id.datetimepicker_monate)).setValue(0);
		((NumberPicker) d.findViewById(R.id.datetimepicker_tage)).setValue(2);
		((NumberPicker) d.findViewById(R.id.datetimepicker_stunden)).setValue(hour);
		((NumberPicker) d.findViewById(R.id.datetimepicker_am_pm)).setValue(0);
		((NumberPicker) d.findViewById(R.id.datetimepicker_minuten)).setValue(minute);
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the screen apply the picked time before duration and revenue are read.
		idle();
	}

	private static String text(CreateRecord a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static void assertDialog(int title) {
		// Clicking the positive button closes the dialog so the test can go on using the activity.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(d.getContext().getString(title), shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Aufnahme onlyRecord() {
		// A grouped count of 1 means a single row. The record is then loaded by the ID that the
		// code reads from column 1.
		android.database.Cursor c = TableRecords.getAufnahmen_Groupby_Date();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return TableRecords.getAufnahme(c.getLong(1));
	}

	@Test
	public void createManualRecord() {
		CreateRecord a = open(new Intent().putExtra("action", CreateRecord.recordactions.neu));
		// Customers are listed newest first, so position 1 is Alpha.
		select(a, R.id.aufnahme_kundenspinner, 1);
		Spinner projects = (Spinner) a.findViewById(R.id.aufnahme_projektespinner);
		assertEquals(1, projects.getAdapter().getCount());
		select(a, R.id.aufnahme_projektespinner, 0);

		// no start time
		a.findViewById(R.id.cBtnOK).performClick();
		// A missing start time is reported as an error on the start field, not as a dialog.
		assertEquals(a.getString(R.string.EdittextPflichtError), String.valueOf(((TextView) a.findViewById(R.id.edt_recordstart)).getError()));

		pick(a, R.id.edt_recordstart, 9, 0);
		pick(a, R.id.edt_recordstop, 10, 30);
		// Start 09:00 and stop 10:30 give a duration of 01:30.
		assertTrue(text(a, R.id.textview_dauer).endsWith("01:30"));
		// no task or to-do
		a.findViewById(R.id.cBtnOK).performClick();
		assertDialog(R.string.missing_task_or_todo_title);

		select(a, R.id.aufnahme_taskspinner, 0);
		assertEquals(CurrencyFormatter.format(40), text(a, R.id.edt_RecordStundensatz));
		// Choosing the task sets rate 40, and 1.5 h × 40 = 60.
		assertEquals(CurrencyFormatter.format(60), text(a, R.id.textview_umsatz));
		// stop before start
		pick(a, R.id.edt_recordstop, 8, 0);
		a.findViewById(R.id.cBtnOK).performClick();
		assertDialog(R.string.aufnahmen_fehlerdialog_titel);
		assertEquals(0, TableRecords.getAufnahmen_Groupby_Date().getCount());

		pick(a, R.id.edt_recordstop, 10, 30);
		// a to-do as well: the to-do chosen last is used, with its rate
		select(a, R.id.aufnahme_todospinner, 0);
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.radioButton_todo)).isChecked());
		((TextView) a.findViewById(R.id.txt_note)).setText("Skizzen");
		a.findViewById(R.id.cBtnOK).performClick();
		// The activity finishing is how a successful save shows.
		assertTrue(a.isFinishing());

		Aufnahme r = onlyRecord();
		assertEquals("Alpha", r.getCustomerName());
		assertEquals("PA", r.getProjectName());
		assertEquals("Design", r.getTaskName());
		assertEquals("Logo", r.getTodoName());
		assertEquals(Integer.valueOf(Aufnahme.USE_TODO), r.getTask_or_ToDo());
		assertEquals(50, r.getStundensatz(), 0.001);
		assertEquals("2024-01-02 09:00:00", r.getStarttime().toString());
		assertEquals("2024-01-02 10:30:00", r.getStoptime().toString());
		assertEquals("Skizzen", r.getComment());
	}

	@Test
	public void editRecord() throws Exception {
		// The seeded record uses customer 2, project 2 and task 1, from 09:00 to 10:00 at rate 40,
		// which gives revenue 40.
		long id = TableRecords.insert(new Aufnahme(2, 2, 1, -1, "Beta", "PB", "Design", "", new Timestamp("2024-01-02 09:00:00"),
				new Timestamp("2024-01-02 10:00:00"), 40, "alt", Aufnahme.USE_TASK));
		CreateRecord a = open(new Intent().putExtra("action", CreateRecord.recordactions.bearbeiten).putExtra("recordID", id));
		// getSelectedItemId returns the row ID, not the spinner position.
		assertEquals(2, ((Spinner) a.findViewById(R.id.aufnahme_kundenspinner)).getSelectedItemId());
		assertEquals(2, ((Spinner) a.findViewById(R.id.aufnahme_projektespinner)).getSelectedItemId());
		assertEquals(1, ((Spinner) a.findViewById(R.id.aufnahme_taskspinner)).getSelectedItemId());
		assertEquals(new Timestamp("2024-01-02 09:00:00").toShortString(), text(a, R.id.edt_recordstart));
		assertEquals("alt", text(a, R.id.txt_note));
		assertEquals(CurrencyFormatter.format(40), text(a, R.id.textview_umsatz));

		pick(a, R.id.edt_recordstop, 11, 0);
		((TextView) a.findViewById(R.id.txt_note)).setText("neu");
		a.findViewById(R.id.cBtnOK).performClick();
		assertTrue(a.isFinishing());

		Aufnahme r = onlyRecord();
		// The ID is unchanged and only one row exists, so editing updated the record instead of
		// inserting a second one.
		assertEquals(id, r.getID());
		assertEquals("2024-01-02 11:00:00", r.getStoptime().toString());
		assertEquals("neu", r.getComment());
		assertEquals("Beta", r.getCustomerName());
		assertEquals("Design", r.getTaskName());
	}
}
