package de.elnobex.timeedition.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerCreate;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.project.ProjectActivity;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The to-do jobs, driven through ToDoActivity, ToDoCreateActivity, TodoSwipeActivity and the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ToDoTest {
	private long kid, pid, tid;

	@Before
	public void setUp() {
		DatenbankManager.reset();
	}

	// ---- helpers ----

	private static long idOf(Cursor c, String name) {
		while (c.moveToNext()) if (name.equals(c.getString(c.getColumnIndex("name")))) return c.getLong(0);
		return -1;
	}

	private void customer() {
		// The colour blau1 given here is what the details test later expects on the colour
		// indicator as pallet_blau1_timer.
		Kunde.neu("Kunde", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		kid = idOf(TableCustomers.getKundenCursor(), "Kunde");
	}

	private long project(String name, int time) {
		// Time is in seconds, so 36000 is the 10 h of base(); the project is created not finished
		// and is looked up across all statuses.
		Projekt.neu(name, kid, "", null, time, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		return idOf(TableProjects.getProjekteCursor(Projekt.Status.ALLE, ""), name);
	}

	private long task(String name, double rate) {
		Task.neu(name, "", rate, false);
		return idOf(TableTasks.getAllTasks(), name);
	}

	/** customer, project P (10 h) and task T, the project current */
	private void base() {
		customer();
		pid = project("P", 36000);
		tid = task("T", 40);
		TimeEdition.getPrefs().setAktuelleProjektID(pid);
		TimeEdition.getPrefs().setAktuelleTaskID(tid);
	}

	private long todo(long project, String name, int progress) {
		// Every helper to-do has rate 12.5, a planned 3600 s, no deadline and notify 0; progress 0
		// puts it in the open tab and 100 in the finished tab.
		Todo t = new Todo(project, tid, name, 12.5, 3600, null, progress, "", 0);
		TableTodos.insert(t);
		// The id read here is the one insert assigned, which later assertions compare with adapter
		// ids.
		return t.getId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ToDoActivity start(boolean select) {
		// select true is the pick mode limited to the current project, as the pick test checks.
		return Robolectric.buildActivity(ToDoActivity.class, new Intent().putExtra("select", select)).setup().get();
	}

	private static ListView list(ToDoActivity a, int tab) {
		// Tab fragments are found by the FragmentPagerAdapter tag android:switcher:<pager
		// id>:<position>, with 0 for open and 1 for finished.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.swipeTabPager + ":" + tab);
		return (ListView) ((ViewGroup) f.getView().findViewById(R.id.fragment_tab_id)).getChildAt(0);
	}

	private static void longPressItem(ListView l, int pos, int item) {
		// Fires the long-click listener directly with the row's item id, then chooses entry item
		// of the menu: in the tests below 0 edits, 1 asks to delete and 2 toggles completion.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos), pos, l.getItemIdAtPosition(pos));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void clickButton(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// x and y serve as both local and raw coordinates with no screen offset, unlike swipe
		// below.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// ---- 1. browse ----

	@Test
	public void browseShowsOpenAndFinishedOfAllProjectsAndOffersWhatIsMissing() {
		ToDoActivity a = start(false);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(CustomerCreate.class.getName(), nextStarted(a).getComponent().getClassName());

		customer();
		a = start(false);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ProjectActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		pid = project("P", 36000);
		a = start(false);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent create = nextStarted(a);
		assertEquals(ToDoCreateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals(ToDoCreateActivity.todoactions.neu, create.getSerializableExtra("action"));

		long p2 = project("Q", 36000);
		todo(pid, "A", 0);
		todo(p2, "B", 0);
		todo(p2, "C", 100);
		// Clears recorded dialogs so the null check below sees only a dialog from this start.
		ShadowAlertDialog.reset();
		a = start(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Browse mode lists to-dos of every project, newest first; C at progress 100 is the only
		// finished one.
		assertEquals(Arrays.asList("B", "A"), a.adapt1.getList());
		assertEquals(Arrays.asList("C"), a.adapt2.getList());
	}

	// ---- 2. search ----

	@Test
	public void searchFiltersBothTabsByName() {
		base();
		todo(pid, "Apfel", 0);
		todo(pid, "Peter's Birne", 0);
		todo(pid, "Apfelmus", 100);
		ToDoActivity a = start(false);
		((EditText) a.findViewById(R.id.active_todo_search)).setText("r's");
		assertEquals(Arrays.asList("Peter's Birne"), a.adapt1.getList());
		assertEquals(Arrays.asList(a.getString(R.string.no_todo)), a.adapt2.getList());
		((EditText) a.findViewById(R.id.active_todo_search)).setText("apfel");
		assertEquals(Arrays.asList("Apfel"), a.adapt1.getList());
		assertEquals(Arrays.asList("Apfelmus"), a.adapt2.getList());
	}

	// ---- 3. pick ----

	@Test
	public void pickShowsCurrentProjectOnlyAndMakesTheTappedTodoCurrent() {
		base();
		long p2 = project("Q", 36000);
		TimeEdition.getPrefs().setAktuelleProjektID(p2);
		ToDoActivity a = start(true);
		// In pick mode the current project Q has no to-dos, so a dialog titled no_todo appears.
		assertEquals(a.getString(R.string.no_todo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		TimeEdition.getPrefs().setAktuelleProjektID(pid);
		long open = todo(pid, "A", 0);
		long done = todo(pid, "F", 100);
		todo(p2, "X", 0);
		a = start(true);
		// Only to-dos of the current project P are listed; X in Q is left out.
		assertEquals(Arrays.asList(open), a.adapt1.getIDs());
		assertEquals(Arrays.asList(done), a.adapt2.getIDs());
		ListView l = list(a, 0);
		l.performItemClick(l.getChildAt(0), 0, open);
		// The tap makes A the current to-do and closes the picker.
		assertEquals(open, TimeEdition.getPrefs().getAktuelleToDoID());
		assertTrue(a.isFinishing());
	}

	// ---- 4. reorder ----

	@Test
	public void reorderByDragKeepsTheNewOrder() {
		base();
		long a1 = todo(pid, "A", 0), b = todo(pid, "B", 0), c = todo(pid, "C", 0);
		ToDoActivity a = start(true);
		ListView l = list(a, 0);
		assertEquals(Arrays.asList(c, b, a1), a.adapt1.getIDs());
		View handle = l.getChildAt(0).findViewById(R.id.imageView);
		assertEquals(View.VISIBLE, handle.getVisibility());
		View second = l.getChildAt(1);
		// The press goes to the handle itself at its local (5, 5); move and release go to the list
		// three quarters of the way down row 1, so C lands after B.
		touch(handle, MotionEvent.ACTION_DOWN, 5, 5);
		touch(l, MotionEvent.ACTION_MOVE, 5, second.getTop() + second.getHeight() * 3 / 4);
		touch(l, MotionEvent.ACTION_UP, 5, second.getTop() + second.getHeight() * 3 / 4);
		assertEquals(Arrays.asList(b, c, a1), a.adapt1.getIDs());
		// A freshly started screen shows B, C, A too, so the order was stored.
		assertEquals(Arrays.asList(b, c, a1), start(true).adapt1.getIDs());

		((EditText) a.findViewById(R.id.active_todo_search)).setText("B");
		idle();
		// While a search is active the drag handle is hidden.
		assertEquals(View.GONE, list(a, 0).getChildAt(0).findViewById(R.id.imageView).getVisibility());
	}

	// ---- 5. details ----

	@Test
	public void detailsShowTheTappedTodoAndThePencilEditsIt() {
		base();
		TimeEdition.getPrefs().setShowDays(true);
		TimeEdition.getPrefs().setSpArbeitseinheiten(8);
		Timestamp deadline = new Timestamp();
		// 29 h 10 min planned: with 8-hour work days and days shown, this reads 3 Tage, 5 Stunden,
		// 10 Min., since 29 = 3 × 8 + 5.
		Todo t = new Todo(pid, tid, "B", 12.5, 29 * 3600 + 600, deadline, 0, "Notiz", 1);
		TableTodos.insert(t);
		todo(pid, "A", 0);
		ToDoActivity a = start(false);
		ListView l = list(a, 0);
		// A was stored later and is row 0, so B is row 1 and page 1 of the details pager.
		l.performItemClick(l.getChildAt(1), 1, t.getId());
		Fragment tab = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.swipeTabPager + ":0");
		// The detail intent is read from the tab fragment's activity.
		Intent show = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(TodoSwipeActivity.class.getName(), show.getComponent().getClassName());

		TodoSwipeActivity s = Robolectric.buildActivity(TodoSwipeActivity.class, show).setup().get();
		View v = s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertEquals("B", text(v, R.id.cTodoName));
		assertEquals("P", text(v, R.id.cProjektName));
		assertEquals("Kunde", text(v, R.id.cCustomerName));
		assertEquals("T", text(v, R.id.cTaskName));
		assertEquals(deadline.toShortString(), text(v, R.id.cDeadline));
		assertEquals("3 Tage, 5 Stunden, 10 Min.", text(v, R.id.cDauer));
		assertEquals(CurrencyFormatter.format(12.5), text(v, R.id.cStundensatz));
		// Progress 0 shows as running.
		assertEquals(s.getString(R.string.running), text(v, R.id.cStatus));
		assertEquals("Notiz", text(v, R.id.cNote));
		assertEquals(s.getResources().getColor(R.color.pallet_blau1_timer),
				((ColorDrawable) v.findViewById(R.id.cColorIndicator).getBackground()).getColor());

		s.findViewById(R.id.btn_edit).performClick();
		Intent edit = nextStarted(s);
		assertEquals(ToDoCreateActivity.todoactions.bearbeiten, edit.getSerializableExtra("action"));
		assertEquals(t.getId(), edit.getLongExtra("todoID", -1));

		((EditText) a.findViewById(R.id.active_todo_search)).setText("B");
		// The search leaves B alone in row 0, and its pencil still carries B's id.
		l.performItemClick(l.getChildAt(0), 0, l.getItemIdAtPosition(0));
		s = Robolectric.buildActivity(TodoSwipeActivity.class, nextStarted(tab.getActivity())).setup().get();
		s.findViewById(R.id.btn_edit).performClick();
		assertEquals(t.getId(), nextStarted(s).getLongExtra("todoID", -1));
	}

	// ---- 6. create ----

	@Test
	public void plusNeedsProjectAndTaskThenTheFormStoresTheTodo() {
		ToDoActivity a = start(false);
		a.findViewById(R.id.btn_plus).performClick();
		// Plus refuses with a toast while no project exists, and then while no task exists.
		assertEquals(a.getString(R.string.no_project_warning), ShadowToast.getTextOfLatestToast());
		customer();
		pid = project("P", 7200);
		a = start(false);
		a.findViewById(R.id.btn_plus).performClick();
		assertEquals(a.getString(R.string.noActivityForTodo), ShadowToast.getTextOfLatestToast());

		tid = task("T", 40);
		long t2 = task("U", 55);
		TimeEdition.getPrefs().setAktuelleProjektID(pid);
		TimeEdition.getPrefs().setAktuelleTaskID(tid);
		todo(pid, "Alt", 0);
		a = start(false);
		a.findViewById(R.id.btn_plus).performClick();
		ToDoCreateActivity c = Robolectric.buildActivity(ToDoCreateActivity.class, nextStarted(a)).setup().get();
		c.findViewById(R.id.edt_calc_dauer).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker hours = d.findViewById(R.id.calc_stunden);
		// The app's NumberPicker wraps a platform picker as child 0; setValue there fires no
		// listener, so onValueChange is called by hand.
		android.widget.NumberPicker inner = (android.widget.NumberPicker) hours.getChildAt(0);
		inner.setValue(3);
		shadowOf(inner).getOnValueChangeListener().onValueChange(inner, 0, 3);
		// A 3 h estimate on project P, created with 7200 s (2 h), makes the warning text visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.dauer_dialog_warntext).getVisibility());
		clickButton(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("0 Tage 3 Std 0 Min", text(c.getWindow().getDecorView(), R.id.edt_calc_dauer));

		EditText name = c.findViewById(R.id.edt_todoName);
		c.findViewById(R.id.cBtnOK).performClick();
		assertEquals(c.getString(R.string.EdittextPflichtError), String.valueOf(name.getError()));
		// Without a name nothing is stored: only Alt remains and P keeps its 7200 s.
		assertEquals(1, TableTodos.getAllTodos(Todo.Status.ALLE, "").getCount());
		assertEquals(7200, TableProjects.getProjekt(pid).getProjectTime());

		name.setText("Neu");
		// Half a second of looper time lets posted form work finish before the task spinner is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Spinner tasks = c.findViewById(R.id.todo_taskspinner);
		// The task spinner starts on the current task T; choosing U copies its rate of 55 into the
		// rate field.
		assertEquals(tid, tasks.getSelectedItemId());
		for (int i = 0; i < tasks.getCount(); i++) if (tasks.getItemIdAtPosition(i) == t2) tasks.setSelection(i);
		idle();
		assertEquals(CurrencyFormatter.format(55), text(c.getWindow().getDecorView(), R.id.edt_todoStundensatz));

		c.findViewById(R.id.todo_deadline).performClick();
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.datetimepicker_jahre)).setValue(2030);
		((NumberPicker) d.findViewById(R.id.datetimepicker_monate)).setValue(4);
		((NumberPicker) d.findViewById(R.id.datetimepicker_tage)).setValue(15);
		((NumberPicker) d.findViewById(R.id.datetimepicker_stunden)).setValue(10);
		((NumberPicker) d.findViewById(R.id.datetimepicker_minuten)).setValue(30);
		// Month value 4 is stored as May, 2030-05-15 10:30:00, so the month picker counts from 0.
		clickButton(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, c.findViewById(R.id.todo_deadline_reset).getVisibility());
		((CheckBox) c.findViewById(R.id.todo_erinnerungen)).setChecked(true);
		((EditText) c.findViewById(R.id.txt_note)).setText("Notiz");
		c.findViewById(R.id.cBtnOK).performClick();

		Cursor cur = TableTodos.getAllTodos(Todo.Status.ALLE, "Neu");
		assertTrue(cur.moveToNext());
		Todo t = TableTodos.getTodo(cur.getLong(0));
		assertEquals(pid, t.getProjectID());
		assertEquals(t2, t.getTaskID());
		assertEquals(55, t.getRate(), 0.001);
		assertEquals(3 * 3600, t.getCalcDauer());
		assertEquals("2030-05-15 10:30:00", String.valueOf(t.getDeadline()));
		assertEquals(0, t.getProgress());
		assertEquals("Notiz", t.getComments());
		assertEquals(1, t.getNotify());
		// P's time grows from 7200 to 14400 s, which equals Alt's 3600 plus the new 10800.
		assertEquals(4 * 3600, TableProjects.getProjekt(pid).getProjectTime());
		assertTrue(c.isFinishing());
	}

	// ---- 7. edit ----

	@Test
	public void editFromLongPressStoresTheChangesAndRenamesRecords() {
		base();
		long q = project("Q", 3600);
		// A to-do on project Q with a deadline and notify 1, plus a record naming it Alt.
		Todo t = new Todo(q, tid, "Alt", 12.5, 3600, new Timestamp(), 0, "", 1);
		TableTodos.insert(t);
		long rec = TableRecords.insert(new Aufnahme(kid, q, tid, t.getId(), "Kunde", "Q", "T", "Alt",
				new Timestamp(0), new Timestamp(3600000), 12.5, "", Aufnahme.USE_TODO));
		ToDoActivity a = start(false);
		longPressItem(list(a, 0), 0, 0);
		ToDoCreateActivity c = Robolectric.buildActivity(ToDoCreateActivity.class, nextStarted(a)).setup().get();
		EditText name = c.findViewById(R.id.edt_todoName);
		assertEquals("Alt", String.valueOf(name.getText()));
		name.setText("");
		// An emptied name switches OK off.
		assertFalse(c.findViewById(R.id.cBtnOK).isEnabled());
		name.setText("Neu");
		// The reset button removes the deadline, which is stored as null.
		c.findViewById(R.id.todo_deadline_reset).performClick();
		c.findViewById(R.id.cBtnOK).performClick();

		Todo u = TableTodos.getTodo(t.getId());
		assertEquals("Neu", u.getName());
		assertEquals(q, u.getProjectID());
		assertEquals(tid, u.getTaskID());
		assertEquals(12.5, u.getRate(), 0.001);
		assertEquals(3600, u.getCalcDauer());
		assertNull(u.getDeadline());
		assertEquals(1, u.getNotify());
		assertEquals("Neu", TableRecords.getAufnahme(rec).getTodoName());
		// Q keeps 3600 s, as the duration is unchanged.
		assertEquals(3600, TableProjects.getProjekt(q).getProjectTime());
		assertTrue(c.isFinishing());
	}

	@Test
	public void withNoOpenProjectTheFormOpensTheDurationAndStoresTheEditAndDetailsShowIt() {
		customer();
		// P is created finished, so no open project exists; the form still opens the duration
		// dialog and saves.
		Projekt.neu("P", kid, "", null, 3600, 0, Projekt.Status.ABGESCHLOSSEN, -1);
		pid = idOf(TableProjects.getProjekteCursor(Projekt.Status.ALLE, ""), "P");
		tid = task("T", 40);
		long id = todo(pid, "Alt", 0);
		ToDoActivity a = start(false);
		longPressItem(list(a, 0), 0, 0);
		ToDoCreateActivity c = Robolectric.buildActivity(ToDoCreateActivity.class, nextStarted(a)).setup().get();
		c.findViewById(R.id.edt_calc_dauer).performClick();
		clickButton((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		((EditText) c.findViewById(R.id.edt_todoName)).setText("Neu");
		c.findViewById(R.id.cBtnOK).performClick();
		assertEquals("Neu", TableTodos.getTodo(id).getName());
		assertTrue(c.isFinishing());

		a = start(false);
		ListView l = list(a, 0);
		l.performItemClick(l.getChildAt(0), 0, id);
		Fragment tab = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.swipeTabPager + ":0");
		TodoSwipeActivity s = Robolectric.buildActivity(TodoSwipeActivity.class, nextStarted(tab.getActivity())).setup().get();
		View v = s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals("Neu", text(v, R.id.cTodoName));
		// The details page shows - as the project name in this case.
		assertEquals("-", text(v, R.id.cProjektName));
	}

	// ---- 8. complete ----

	@Test
	public void markingCompletedAndNotCompletedMovesTheTodoBetweenTabs() {
		base();
		long id = todo(pid, "A", 0);
		ToDoActivity a = start(false);
		longPressItem(list(a, 0), 0, 2);
		assertEquals(100, TableTodos.getTodo(id).getProgress());
		// Item 2 sets progress 100 and moves A to the finished tab; the emptied tab holds one
		// placeholder row with id -2.
		assertEquals(Arrays.asList(-2L), a.adapt1.getIDs());
		assertEquals(Arrays.asList(id), a.adapt2.getIDs());
		longPressItem(list(a, 1), 0, 2);
		assertEquals(0, TableTodos.getTodo(id).getProgress());
		assertEquals(Arrays.asList(id), a.adapt1.getIDs());
		assertEquals(Arrays.asList(-2L), a.adapt2.getIDs());
	}

	// ---- 9. delete ----

	@Test
	public void deleteOneConfirmedAndSeveralBySwipe() {
		base();
		long x = todo(pid, "A", 0), y = todo(pid, "B", 0), z = todo(pid, "C", 0);
		TimeEdition.getPrefs().setAktuelleToDoID(x);
		ToDoActivity a = start(false);
		// Row 2 is A, stored first; item 1 asks for confirmation, and deleting the current to-do
		// resets that preference to -1.
		longPressItem(list(a, 0), 2, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.todoDeleteItem, "A"), String.valueOf(shadowOf(d).getMessage()));
		clickButton(d, AlertDialog.BUTTON_POSITIVE);
		assertNull(TableTodos.getTodo(x));
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleToDoID());
		assertEquals(Arrays.asList(z, y), a.adapt1.getIDs());

		ListView l = list(a, 0);
		// Rows 0 and 1 are C and B, marked by swiping and deleted together after one confirmation.
		swipe(l, 0);
		swipe(l, 1);
		Button del = a.findViewById(R.id.btn_delete);
		assertEquals(a.getString(R.string.deleteCap) + " (2)", String.valueOf(del.getText()));
		del.performClick();
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, TableTodos.getAllTodos(Todo.Status.ALLE, "").getCount());
		assertEquals(Arrays.asList(-2L), a.adapt1.getIDs());
	}

	private static void swipe(ListView l, int pos) {
		View row = l.getChildAt(pos);
		// Screen positions of the list and the row; the events are built on screen and shifted by
		// the list's origin, so getX/getY are list-local while getRawX/getRawY stay on screen.
		int[] list = new int[2], at = new int[2];
		l.getLocationOnScreen(list);
		row.getLocationOnScreen(at);
		// Starts 10 px inside the row at its vertical middle, then moves and releases 80 px
		// further right.
		float x = at[0] + 10, y = at[1] + row.getHeight() / 2f;
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_UP, 80}}) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, step[0], x + step[1], y, 0);
			e.offsetLocation(-list[0], -list[1]);
			l.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	// ---- 10. deadline warning ----

	@Test
	public void mainScreenWarnsForEachOpenRemindedTodoNearItsDeadline() {
		base();
		TimeEdition.getPrefs().setTodoNotify(5);
		long now = System.currentTimeMillis(), h = 3600000;
		// Of the seven to-dos, only Bald and Auch are warned: Stumm has notify 0, Fertig is at
		// 100, Vorbei is past, Ohne has no deadline and Spaeter lies 72 h ahead.
		TableTodos.insert(new Todo(pid, tid, "Bald", 0, 3600, new Timestamp(now + 5 * h), 0, "", 1));
		TableTodos.insert(new Todo(pid, tid, "Stumm", 0, 3600, new Timestamp(now + 5 * h), 0, "", 0));
		TableTodos.insert(new Todo(pid, tid, "Fertig", 0, 3600, new Timestamp(now + 5 * h), 100, "", 1));
		TableTodos.insert(new Todo(pid, tid, "Spaeter", 0, 3600, new Timestamp(now + 72 * h), 0, "", 1));
		TableTodos.insert(new Todo(pid, tid, "Vorbei", 0, 3600, new Timestamp(now - h), 0, "", 1));
		TableTodos.insert(new Todo(pid, tid, "Auch", 0, 7200, new Timestamp(now + 20 * h), 0, "", 1));
		TableTodos.insert(new Todo(pid, tid, "Ohne", 0, 3600, null, 0, "", 1));
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		StringBuilder warned = new StringBuilder();
		// Collects the message of every shown alert titled caution, separated by |, in the order
		// the dialogs were shown, with Auch before Bald.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && m.getString(R.string.caution).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				warned.append(shadowOf((AlertDialog) dialog).getMessage()).append('|');
		assertEquals(m.getString(R.string.todo_notify, "Auch") + "|" + m.getString(R.string.todo_notify, "Bald") + "|", warned.toString());
	}

	private static String text(View v, int id) {
		// No no-break space is replaced here; expected currency strings come from
		// CurrencyFormatter itself, so both sides match.
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	@Test
	@Config(qualifiers = "+xxhdpi")
	public void theClearIconEmptiesTheName() {
		base();
		ToDoActivity a = start(false);
		a.findViewById(R.id.btn_plus).performClick();
		ToDoCreateActivity c = Robolectric.buildActivity(ToDoCreateActivity.class, nextStarted(a)).setup().get();
		EditText name = c.findViewById(R.id.edt_todoName);
		name.requestFocus();
		name.setText("Neu");
		idle();
		// a tap near the lower edge of the X, which is drawn centred between the paddings
		int size = name.getCompoundDrawables()[2].getBounds().height();
		// The X is the right compound drawable, centred between the top and bottom compound
		// paddings; top is its upper edge. For example, height 150, paddings 20 and 30 and size 40
		// give 20 + (150 − 20 − 30 − 40) / 2 = 50.
		int top = name.getCompoundPaddingTop() + (name.getHeight() - name.getCompoundPaddingTop() - name.getCompoundPaddingBottom() - size) / 2;
		// Taps at the icon's horizontal centre and at 90 % of its height, so with the numbers
		// above y is 50 + 36 = 86.
		touch(name, MotionEvent.ACTION_DOWN, name.getWidth() - name.getPaddingRight() - size / 2f, top + size * 0.9f);
		assertEquals("", String.valueOf(name.getText()));
	}
}
