/*
 * Drives the record list screen under Robolectric against a freshly reset database that holds
 * three finished records and one running record. setUp seeds the data, and each test builds the
 * activity through start(), which keeps the controller so a test can pause and resume it later.
 * The helpers tap, longPress and swipeRight act on rows of the two pages of the record pager by
 * adapter position, then drain the main looper. The tests read the static adapters RecordActivity
 * exposes to check grouping by date and by customer, delete records through dialogs and a swipe
 * selection, and follow the intents it starts to the detail pager and the edit form.
 */
package de.elnobex.timeedition.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	/**
	 * Ids returned by TableRecords.insert, compared against adapter item ids and intent extras in
	 * the tests.
	 */
	private long r1, r2, r3;

	@Before
	public void setUp() throws Exception {
		// Resetting first keeps the ids, group counts and orderings asserted below the same
		// whichever test runs first.
		DatenbankManager.reset();
		// r1 is alone on 02.01.2024, while r2 (09:00 to 10:30, 90 minutes) and r3 (11:00 to 11:30)
		// share 03.01.2024; at rate 40, r2 yields 1.5 h × 40 = 60 in sales.
		r1 = rec("Alpha", "T1", "", "2024-01-02 09:00:00", "2024-01-02 10:00:00", Aufnahme.USE_TASK);
		r2 = rec("Beta", "", "Do1", "2024-01-03 09:00:00", "2024-01-03 10:30:00", Aufnahme.USE_TODO);
		r3 = rec("Alpha", "T1", "", "2024-01-03 11:00:00", "2024-01-03 11:30:00", Aufnahme.USE_TASK);
		// the running record is not listed
		TableRecords.setActiveRecord(new Aufnahme(1, 1, 1, -1, "Gamma", "P", "T1", "", new Timestamp(), null, 40, "", Aufnahme.USE_TASK));
	}

	/**
	 * Every record gets project "P", rate 40 and the note "Notiz " plus its customer, which the
	 * detail test reads back as "Notiz Beta".
	 */
	private static long rec(String kunde, String task, String todo, String start, String stop, int taskOrTodo) throws Exception {
		return TableRecords.insert(new Aufnahme(1, 1, 1, 1, kunde, "P", task, todo, new Timestamp(start), new Timestamp(stop), 40, "Notiz " + kunde, taskOrTodo));
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted by clicks and list refreshes
		// is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView page(RecordActivity a, int index) {
		// Page 0 of the pager is the list by date and page 1 the list by customer, as the tests
		// use them.
		return (ListView) ((ViewPager) a.findViewById(R.id.record_pager)).getChildAt(index);
	}

	private static View row(ListView lv, int pos) {
		// A ListView only has child views for visible rows, so the adapter position is shifted by
		// the first visible position; a row scrolled off screen gives null.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static void tap(ListView lv, int pos) {
		// Passing the adapter's item id makes the listener see the same id a real tap would.
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
		idle();
	}

	private static void longPress(ListView lv, int pos) {
		// Calls the long-click listener directly and does not idle, so any dialog it opens is the
		// latest one at once.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, pos), pos, lv.getItemIdAtPosition(pos));
	}

	private static void swipeRight(ListView lv, int pos) {
		int[] loc = new int[2];
		lv.getLocationOnScreen(loc);
		View row = row(lv, pos);
		// The touch starts 5 px inside the list's left edge, at the vertical centre of the row, in
		// screen coordinates.
		float x = loc[0] + 5, y = loc[1] + row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 60 px move to the right within 10 ms, ended by ACTION_UP at the same spot, forms the
		// rightward swipe.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 60, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 60, y, 0));
		idle();
	}

	private ActivityController<RecordActivity> controller;

	private RecordActivity start() {
		// setup() runs create, start and resume with an empty intent; the controller is kept for
		// the pause and resume in landscapeTable.
		controller = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup();
		idle();
		return controller.get();
	}

	/**
	 * Joins each child's string form with " / ", so expected strings end with a trailing
	 * separator.
	 */
	private static String children(ExpandSelectAdapter ad, int group) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < ad.getChildrenCount(group); i++)
			s.append(ad.getChild(group, i)).append(" / ");
		return s.toString();
	}

	@Test
	public void listsByDate() {
		start();
		ExpandSelectAdapter ad = RecordActivity.expListAdapter1;
		// Two distinct dates give two groups, the newer date 03.01.2024 first.
		assertEquals(2, ad.getGroupCount());
		assertEquals("03.01.2024", ad.getGroup(0));
		// Within 03.01.2024, Alpha (r3, 11:00) is listed before Beta (r2, 09:00).
		assertEquals("Alpha, P, T1 / Beta, P, Do1 / ", children(ad, 0));
		assertEquals("02.01.2024", ad.getGroup(1));
		assertEquals("Alpha, P, T1 / ", children(ad, 1));
	}

	@Test
	public void listsByCustomer() {
		start();
		ExpandSelectAdapter ad = RecordActivity.expListAdapter2;
		assertEquals(2, ad.getGroupCount());
		assertEquals("Alpha", ad.getGroup(0));
		// Alpha's two records appear with the newer date first, so child 1 is r1.
		assertEquals("03.01.2024, P, T1 / 02.01.2024, P, T1 / ", children(ad, 0));
		assertEquals("Beta", ad.getGroup(1));
		assertEquals("03.01.2024, P, Do1 / ", children(ad, 1));
		// The child id is the record id, here r1 from 02.01.2024.
		assertEquals(r1, ad.getChildId(0, 1));
	}

	@Test
	public void detailsSwipeAndEdit() {
		RecordActivity a = start();
		ListView byDate = page(a, 0);
		tap(byDate, 0); // opens 03.01.2024
		tap(byDate, 2); // Beta
		// Tapping a record on the date page starts RecordSwipeActivity; getNextStartedActivity
		// consumes that intent so the later call sees the next one.
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordSwipeActivity.class.getName(), show.getComponent().getClassName());

		// The detail activity is built from the captured intent, as the system would start it.
		RecordSwipeActivity s = Robolectric.buildActivity(RecordSwipeActivity.class, show).setup().get();
		idle();
		View p = s.findViewById(R.id.pager);
		assertEquals("Beta", text(p, R.id.record_show_customer));
		assertEquals("Do1", text(p, R.id.record_show_todo));
		// 09:00 to 10:30 shows as 01:30:00, and the sales are 1.5 h × 40 = 60 in the app's
		// currency format.
		assertEquals("01:30:00", text(p, R.id.record_show_duration));
		assertEquals(CurrencyFormatter.format(60), text(p, R.id.record_show_sales));
		assertEquals("Notiz Beta", text(p, R.id.record_show_note));

		((ViewPager) p).setCurrentItem(2);
		idle();
		// The pager holds the records in date-list order r3, r2, r1, so item 2 is r1 and the edit
		// intent must carry its id.
		s.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(s).getNextStartedActivity();
		assertEquals(CreateRecord.class.getName(), edit.getComponent().getClassName());
		assertEquals(r1, edit.getLongExtra("recordID", -1));

		// the customer page opens the form directly
		ListView byCustomer = page(a, 1);
		// On the customer page Alpha is group 0 and Beta group 1; once Beta is expanded, position
		// 2 is its only record r2.
		tap(byCustomer, 1); // opens Beta
		tap(byCustomer, 2);
		edit = shadowOf(a).getNextStartedActivity();
		// Unlike the date page, this tap goes straight to CreateRecord with the action bearbeiten.
		assertEquals(CreateRecord.recordactions.bearbeiten, edit.getSerializableExtra("action"));
		assertEquals(r2, edit.getLongExtra("recordID", -1));
	}

	private static String text(View root, int id) {
		// String.valueOf turns the CharSequence returned by getText into a String for
		// assertEquals.
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	@Test
	public void deleteOneAndSeveral() {
		RecordActivity a = start();
		ListView byDate = page(a, 0);
		tap(byDate, 1); // opens 02.01.2024
		// a long press on a header offers nothing
		longPress(byDate, 1);
		// Position 1 is the 02.01.2024 header, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Position 2 is r1 under the expanded 02.01.2024 header; item 1 of its dialog deletes it.
		longPress(byDate, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertNull(TableRecords.getAufnahme(r1));
		// Deleting r1 empties 02.01.2024, so one date group is left, and customer Alpha keeps only
		// r3.
		assertEquals(1, RecordActivity.expListAdapter1.getGroupCount());
		assertEquals(1, RecordActivity.expListAdapter2.getChildrenCount(0));

		// swiping the date header selects both of its records
		swipeRight(byDate, 0);
		// Any selection shows the delete bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_delete).getVisibility());
		Button delete = (Button) a.findViewById(R.id.btn_delete);
		// The delete button's label carries the number of selected records, here 2 for r2 and r3.
		assertEquals(a.getString(R.string.delete) + " (2)", delete.getText().toString());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button leaves both records in place; only the second confirmation with the
		// positive button deletes them.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNotNull(TableRecords.getAufnahme(r2));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(TableRecords.getAufnahme(r2));
		assertNull(TableRecords.getAufnahme(r3));
		assertEquals(0, RecordActivity.expListAdapter1.getGroupCount());
		assertEquals(0, RecordActivity.expListAdapter2.getGroupCount());
		// Deleting every listed record leaves the running record untouched.
		assertNotNull(TableRecords.getActiveAufnahme());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeTable() throws Exception {
		// With the landscape qualifier, both pages are flat tables without date or customer
		// headers.
		RecordActivity a = start();
		ListView byDate = page(a, 0);
		ListView byCustomer = page(a, 1);
		assertSame(RecordActivity.adapt1, byDate.getAdapter());
		// Three rows, one per record, with the newest record r3 at position 0.
		assertEquals(3, byDate.getCount());
		assertEquals(r3, byDate.getItemIdAtPosition(0));
		// by customer: Alpha's two records, then Beta's
		assertEquals(r1, byCustomer.getItemIdAtPosition(1));
		assertEquals(r2, byCustomer.getItemIdAtPosition(2));
		// The second cell of a customer-page row holds the customer name.
		assertEquals("Beta", ((TextView) ((ViewGroup) row(byCustomer, 2)).getChildAt(1)).getText().toString());

		tap(byDate, 1);
		// A tap here hands the row's position to the started activity as the extra "position".
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));
		tap(byCustomer, 1);
		// Row 1 of the customer page is r1, so the detail pager shows Alpha with 09:00 to 10:00,
		// that is 01:00:00.
		RecordSwipeActivity s = Robolectric.buildActivity(RecordSwipeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("Alpha", text(s.findViewById(R.id.pager), R.id.record_show_customer));
		assertEquals("01:00:00", text(s.findViewById(R.id.pager), R.id.record_show_duration));

		// Row 0 of the date page is r3; item 1 of the long-press dialog deletes it, and both
		// tables shrink to 2 rows.
		longPress(byDate, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertNull(TableRecords.getAufnahme(r3));
		assertEquals(2, byDate.getCount());
		assertEquals(2, byCustomer.getCount());

		// a record made meanwhile shows on return
		a.findViewById(R.id.btn_plus).performClick();
		// The plus button only starts CreateRecord; the test then inserts a record itself while
		// the activity is paused.
		assertEquals(CreateRecord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Inserting between pause and resume, then finding 3 rows, shows the tables are reloaded
		// on resume.
		controller.pause();
		rec("Delta", "T1", "", "2024-01-04 09:00:00", "2024-01-04 10:00:00", Aufnahme.USE_TASK);
		controller.resume();
		idle();
		assertEquals(3, byDate.getCount());
		assertEquals(3, byCustomer.getCount());
	}
}
