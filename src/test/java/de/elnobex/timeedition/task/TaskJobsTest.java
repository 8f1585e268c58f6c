/*
 * Drives the task screens as a user would, on a database reset before each test. Tasks are stored
 * through Task.neu and TaskActivity is opened in browse or pick mode. Clicks, long-press menus,
 * dialog buttons and synthetic touches are then applied to its two tab lists before the shown
 * rows, started intents and stored tables are checked. Helpers find a tab's ListView, read the
 * names of its attached rows, look up a task id by name and send touches in view coordinates. Most
 * steps drain the main looper so posted list and dialog work has run before asserting.
 */
package de.elnobex.timeedition.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

/**
 * The task screens as a user drives them: browse, search, pick, reorder, details, create, edit,
 * delete and activate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class TaskJobsTest {

	@Before
	public void setUp() {
		// Later assertions, such as the empty-list dialog in noTasksAtAllOffersToCreateOne, rely
		// on each test starting from this reset.
		DatenbankManager.reset();
	}

	// --- helpers -------------------------------------------------------------------------------

	private static TaskActivity open(boolean select) {
		// select true opens the pick mode used by the pick and reorder tests; the drain lets the
		// tab lists fill before a test reads them.
		TaskActivity a = Robolectric.buildActivity(TaskActivity.class, new Intent().putExtra("select", select)).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of tab 1 (active) or tab 2 (inactive). */
	private static ListView list(TaskActivity a, Class<? extends Fragment> tab) {
		// Finds the tab fragment by class; its ListView is the first child of the tab's
		// fragment_tab_id layout, and an AssertionError is raised when that tab is not attached.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f))
				return (ListView) ((LinearLayout) f.getView().findViewById(R.id.fragment_tab_id)).getChildAt(0);
		throw new AssertionError(tab.getSimpleName() + " not shown");
	}

	/** The names the list shows, row by row. */
	private static List<String> names(ListView l) {
		List<String> names = new ArrayList<>();
		// Only rows laid out as child views are read, so rows scrolled out of sight are not
		// counted; a child without a spinnerElement text is skipped.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView tv = l.getChildAt(i).findViewById(R.id.spinnerElement);
			if (tv != null) names.add(tv.getText().toString());
		}
		return names;
	}

	private static long id(String name) {
		Cursor c = TableTasks.getAllTasks();
		// Column 0 is the id and column 1 the name; the first matching row wins, and -1 comes back
		// when no task has that name.
		while (c.moveToNext())
			if (c.getString(1).equals(name)) return c.getLong(0);
		return -1;
	}

	/** Long-press on a row, then the item of the menu that opens. */
	private static void longPressMenu(ListView l, int row, int item) {
		// Calls the long-click listener directly instead of synthesizing a press, passing the
		// row's adapter id, then picks entry item of the menu dialog. In the tests below, item 0
		// leads to editing, 1 to a delete confirmation and 2 to a change of the active state.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(row), row, l.getAdapter().getItemId(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types a search and counts the windows of read rows (cursor windows) that it leaves open. */
	private static int leftOpenBySearch(TaskActivity a, String search) {
		// Opens the search field first, then resets the close-guard record, so that only
		// CursorWindow reports raised by the typed search are counted and not those from opening
		// the screen.
		a.findViewById(R.id.btn_suchfilter).performClick();
		ShadowCloseGuard.reset();
		((EditText) a.findViewById(R.id.active_task_search)).setText(search);
		idle();
		int open = 0;
		for (Throwable t : ShadowCloseGuard.getErrors())
			if (t.getMessage().contains("CursorWindow")) open++;
		return open;
	}

	/** A finger on the screen at (x, y) of view v. */
	private static void touch(View v, int action, float x, float y) {
		int[] o = new int[2];
		v.getLocationOnScreen(o);
		long t = SystemClock.uptimeMillis();
		// x and y are relative to v; the event is made at the screen position and then shifted
		// back, so getX/getY are view-local while getRawX/getRawY stay on screen. For example, a
		// view at screen y 100 with y 50 gives getY 50 and getRawY 150.
		MotionEvent e = MotionEvent.obtain(t, t, action, x + o[0], y + o[1], 0);
		e.offsetLocation(-o[0], -o[1]);
		v.dispatchTouchEvent(e);
		idle();
	}

	private static float middle(View row) {
		return row.getTop() + row.getHeight() / 2f;
	}

	/** The text of a view, with the no-break space of the German currency format as a space. */
	private static String text(View parent, int id) {
		// The German currency format separates amount and sign with U+00A0, which would not equal
		// the plain space in expected strings such as 85,50 €.
		return ((TextView) parent.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	// --- jobs ----------------------------------------------------------------------------------

	@Test
	public void browseShowsBothTabsAndOpensOnTheCurrentTasksTab() {
		Task.neu("Entwurf", "", 10, false);
		// The last argument true stores Archiv as inactive, so it belongs in the second tab; with
		// it current, the pager is expected on index 1.
		Task.neu("Archiv", "", 20, true);
		TimeEdition.getPrefs().setAktuelleTaskID(id("Archiv"));

		TaskActivity a = open(false);

		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager2)).getCurrentItem());
		assertEquals(List.of("Entwurf"), names(list(a, TaskTab1.class)));
		assertEquals(List.of("Archiv"), names(list(a, TaskTab2.class)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noTasksAtAllOffersToCreateOne() {
		TaskActivity a = open(false);

		// With no tasks stored a dialog appears; confirming it starts TaskCreate with action neu.
		yes();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskCreate.class.getName(), next.getComponent().getClassName());
		assertEquals(TaskCreate.taskactions.neu, next.getSerializableExtra("action"));
	}

	@Test
	public void searchFiltersByName() {
		Task.neu("Design", "", 0, false);
		Task.neu("Meeting", "", 0, false);
		Task.neu("Debugging", "", 0, false);
		TaskActivity a = open(false);

		// The search button opens the field; typing de keeps Debugging and Design, so the match
		// ignores case, and they stay in the list's newest-first order.
		a.findViewById(R.id.btn_suchfilter).performClick();
		((EditText) a.findViewById(R.id.active_task_search)).setText("de");
		idle();

		assertEquals(View.GONE, a.findViewById(R.id.cHead).getVisibility());
		assertEquals(List.of("Debugging", "Design"), names(list(a, TaskTab1.class)));

		a.onBackPressed();
		// Closing the search runs a slide; 500 ms of looper time lets it finish before the header
		// and the full list are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the closing slide
		assertEquals(View.VISIBLE, a.findViewById(R.id.cHead).getVisibility());
		assertEquals(List.of("Debugging", "Meeting", "Design"), names(list(a, TaskTab1.class)));
	}

	@Test
	public void searchLeavesNoQueryResultOpenInTheListOrThePickList() {
		Task.neu("Design", "", 0, false);
		Task.neu("Archiv", "", 0, true);

		assertEquals(0, leftOpenBySearch(open(false), "de"));
		assertEquals(0, leftOpenBySearch(open(true), "de"));
	}

	@Test
	public void pickMakesTheTappedActiveTaskCurrentAndCloses() {
		Task.neu("Entwurf", "", 0, false);
		Task.neu("Archiv", "", 0, true);
		TaskActivity a = open(true);

		ListView inactive = list(a, TaskTab2.class);
		// In pick mode a tap on an inactive task does not close the screen.
		inactive.performItemClick(inactive.getChildAt(0), 0, id("Archiv"));
		assertFalse(a.isFinishing());

		ListView active = list(a, TaskTab1.class);
		active.performItemClick(active.getChildAt(0), 0, active.getAdapter().getItemId(0));

		assertEquals(id("Entwurf"), TimeEdition.getPrefs().getAktuelleTaskID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void reorderByDraggingTheHandleKeepsTheOrder() {
		Task.neu("A", "", 0, false);
		Task.neu("B", "", 0, false);
		Task.neu("C", "", 0, false);
		TaskActivity a = open(true);
		ListView l = list(a, TaskTab1.class);
		// New tasks are listed newest first, so inserting A, B, C shows C, B, A.
		assertEquals(List.of("C", "B", "A"), names(l));

		View handle = l.getChildAt(0).findViewById(R.id.imageView);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		touch(l, MotionEvent.ACTION_DOWN, x, middle(l.getChildAt(0)));
		// Dropping 80 % of the way down the second row places C after B, giving B, C, A.
		float below = l.getChildAt(1).getTop() + l.getChildAt(1).getHeight() * 0.8f;
		touch(l, MotionEvent.ACTION_MOVE, x, below);
		touch(l, MotionEvent.ACTION_UP, x, below);

		assertEquals(List.of("B", "C", "A"), names(l));
		List<String> stored = new ArrayList<>();
		// The order is read back from the table to show that the drag was saved and not only
		// redrawn.
		Cursor c = TableTasks.getTaskCursor(true, "");
		while (c.moveToNext()) stored.add(c.getString(1));
		assertEquals(List.of("B", "C", "A"), stored);
	}

	@Test
	public void detailsShowTheTappedTaskAndThePencilEditsIt() {
		Task.neu("Beratung", "Nur vor Ort", 85.5, false);
		Task.neu("Entwurf", "", 10, false);
		TaskActivity a = open(false);
		ListView l = list(a, TaskTab1.class);

		// Row 1 is Beratung, since Entwurf was stored later and is listed first.
		l.performItemClick(l.getChildAt(1), 1, l.getAdapter().getItemId(1));
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskSwipeActivity.class.getName(), details.getComponent().getClassName());

		TaskSwipeActivity s = Robolectric.buildActivity(TaskSwipeActivity.class, details).setup().get();
		idle();
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; page 1
		// matches the tapped row.
		View page = s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertEquals("Beratung", text(page, R.id.cTaskName));
		assertEquals("85,50 €", text(page, R.id.cStundensatz));
		assertEquals("Aktiv", text(page, R.id.cStatus));
		assertEquals("Nur vor Ort", text(page, R.id.cNote));

		s.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(s).getNextStartedActivity();
		assertEquals(TaskCreate.taskactions.bearbeiten, edit.getSerializableExtra("action"));
		assertEquals(id("Beratung"), edit.getLongExtra("taskID", -1));

		// After filtering to Bera, Beratung is row 0; its pencil still has to carry Beratung's id,
		// so the position is read against the filtered list.
		a.findViewById(R.id.btn_suchfilter).performClick();
		((EditText) a.findViewById(R.id.active_task_search)).setText("Bera");
		idle();
		l.performItemClick(l.getChildAt(0), 0, l.getAdapter().getItemId(0));
		s = Robolectric.buildActivity(TaskSwipeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		s.findViewById(R.id.btn_edit).performClick();
		assertEquals(id("Beratung"), shadowOf(s).getNextStartedActivity().getLongExtra("taskID", -1));
	}

	@Test
	public void createNeedsANameAndStoresRateAndStatus() {
		TaskActivity a = open(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Switches to the inactive tab so that the plus button below creates an inactive task.
		a.findViewById(R.id.cInactiveClick).performClick();
		idle();
		a.findViewById(R.id.btn_plus).performClick();
		TaskCreate c = Robolectric.buildActivity(TaskCreate.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView ok = c.findViewById(R.id.cBtnOK);
		EditText name = c.findViewById(R.id.txt_task_name);
		EditText rate = c.findViewById(R.id.txt_stundensatz);

		// no name: OK stays off, and a click on it stores nothing
		assertFalse(ok.isEnabled());
		// performClick calls the click listener even on a disabled view, so the name check inside
		// the listener is tested too.
		ok.performClick();
		assertEquals(c.getString(R.string.EdittextPflichtError), name.getError().toString());
		assertEquals(0, TableTasks.getAllTasks().getCount());

		name.setText("Beratung");
		// Typing into the rate and then moving focus back to the name shows the rate formatted,
		// with 42,5 becoming 42,50 €.
		rate.requestFocus();
		rate.append("42,5");
		name.requestFocus();
		assertEquals("42,50 €", text(c.getWindow().getDecorView(), R.id.txt_stundensatz));
		// "+" on the inactive tab starts the task inactive
		assertTrue(((RadioButton) c.findViewById(R.id.task_inactive)).isChecked());
		assertTrue(ok.isEnabled());
		ok.performClick();

		Task t = TableTasks.getTask(id("Beratung"));
		assertEquals(42.5, t.getRate(), 0.001);
		assertTrue(t.isInactive());
		assertTrue(c.isFinishing());
	}

	@Test
	public void rateFieldRejectsStraySeparators() {
		TaskCreate c = Robolectric.buildActivity(TaskCreate.class, new Intent().putExtra("action", TaskCreate.taskactions.neu)).setup().get();
		EditText rate = c.findViewById(R.id.txt_stundensatz);

		// Of the four separators typed around 7 and 5, only one comma is kept, so the field ends
		// as 7,5.
		rate.append(",");
		rate.append("7");
		rate.append(".");
		rate.append(",");
		rate.append(",");
		rate.append("5");

		assertEquals("7,5", rate.getText().toString());
	}

	@Test
	public void editStoresChangesAndRecordsFollowNameAndRate() {
		Task.neu("Beratung", "", 10, false);
		long task = id("Beratung");
		// One record bills the task rate (USE_TASK, 10) and one bills a to-do rate (USE_TODO, 30);
		// after the edit only the first follows the new rate.
		long onTask = TableRecords.insert(new Aufnahme(1, 1, task, -1, "K", "P", "Beratung", "", new Timestamp(0), new Timestamp(3600000), 10, "", Aufnahme.USE_TASK));
		long onTodo = TableRecords.insert(new Aufnahme(1, 1, task, 7, "K", "P", "Beratung", "Todo", new Timestamp(0), new Timestamp(3600000), 30, "", Aufnahme.USE_TODO));
		TaskActivity a = open(false);

		longPressMenu(list(a, TaskTab1.class), 0, 0);
		TaskCreate c = Robolectric.buildActivity(TaskCreate.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditText name = c.findViewById(R.id.txt_task_name);
		EditText rate = c.findViewById(R.id.txt_stundensatz);
		assertEquals("Beratung", name.getText().toString());
		assertEquals("10,00 €", text(c.getWindow().getDecorView(), R.id.txt_stundensatz));

		name.setText("Beratung vor Ort");
		rate.setText("25");
		c.findViewById(R.id.cBtnOK).performClick();

		Task t = TableTasks.getTask(task);
		assertEquals("Beratung vor Ort", t.getName());
		assertEquals(25, t.getRate(), 0.001);
		assertEquals("Beratung vor Ort", TableRecords.getAufnahme(onTask).getTaskName());
		assertEquals(25, TableRecords.getAufnahme(onTask).getStundensatz(), 0.001);
		assertEquals(30, TableRecords.getAufnahme(onTodo).getStundensatz(), 0.001);
		assertTrue(c.isFinishing());
	}

	@Test
	public void deleteOneAfterConfirmingFreesItsTodosAndTheCurrentTask() {
		Task.neu("Beratung", "", 0, false);
		long task = id("Beratung");
		// A to-do attached to the task, which the delete detaches rather than removes.
		Todo todo = new Todo(1, task, "Angebot", 0, 0, null, 0, "", 0);
		TableTodos.insert(todo);
		TimeEdition.getPrefs().setAktuelleTaskID(task);
		TaskActivity a = open(false);

		longPressMenu(list(a, TaskTab1.class), 0, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Möchten Sie die Tätigkeit „Beratung“ wirklich löschen?", shadowOf(confirm).getMessage().toString());
		yes();

		assertNull(TableTasks.getTask(task));
		// The to-do survives with task id -1, and the current-task preference is cleared to -1 as
		// well.
		assertEquals(-1, TableTodos.getTodo(todo.getId()).getTaskID());
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleTaskID());
		// With no active task left, the list shows a single placeholder row with the
		// no_task_available text.
		assertEquals(List.of(a.getString(R.string.no_task_available)), names(list(a, TaskTab1.class)));
	}

	@Test
	public void deleteSeveralSelectedBySwiping() {
		Task.neu("A", "", 0, false);
		Task.neu("B", "", 0, false);
		Task.neu("C", "", 0, false);
		TaskActivity a = open(false);
		ListView l = list(a, TaskTab1.class);

		for (int row = 0; row < 2; row++) {
			// Each row is swiped from x 20 to 120 through a move at 50, which marks it for
			// deletion; rows 0 and 1 are C and B, so A remains.
			float y = middle(l.getChildAt(row));
			touch(l, MotionEvent.ACTION_DOWN, 20, y);
			touch(l, MotionEvent.ACTION_MOVE, 50, y);
			touch(l, MotionEvent.ACTION_MOVE, 120, y);
			touch(l, MotionEvent.ACTION_UP, 120, y);
		}
		TextView delete = a.findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_delete).getVisibility());
		assertEquals("LÖSCHEN (2)", delete.getText().toString());

		delete.performClick();
		yes();

		assertEquals(List.of("A"), names(list(a, TaskTab1.class)));
		assertEquals(1, TableTasks.getAllTasks().getCount());
	}

	@Test
	public void setInactiveAndActiveAgain() {
		Task.neu("Beratung", "", 0, false);
		long task = id("Beratung");
		TimeEdition.getPrefs().setAktuelleTaskID(task);
		TaskActivity a = open(false);

		// Menu item 2 makes the active task inactive, clears it as current and moves it to the
		// second tab; on the inactive tab the same item activates it again.
		longPressMenu(list(a, TaskTab1.class), 0, 2);
		assertTrue(TableTasks.getTask(task).isInactive());
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleTaskID());
		assertEquals(List.of("Beratung"), names(list(a, TaskTab2.class)));

		longPressMenu(list(a, TaskTab2.class), 0, 2);
		assertFalse(TableTasks.getTask(task).isInactive());
		assertEquals(List.of("Beratung"), names(list(a, TaskTab1.class)));
	}
}
