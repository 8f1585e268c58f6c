/*
 * Robolectric tests of the main screen. setUp resets the database and the process-wide pager,
 * counter and menu state before every test. A test then builds its rows with makeData, may mark
 * them current with pickAll, and starts MainActivity. It drives the screen through click, which
 * runs pending main-looper work before the checks. The checks cover shown texts, started intents,
 * toasts, dialogs, notifications and stored records; test data reaches the activity only through
 * the database and the preferences.
 */
package de.elnobex.timeedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.project.ProjectActivity;
import de.elnobex.timeedition.sidebar.SidebarActivity;
import de.elnobex.timeedition.task.TaskActivity;
import de.elnobex.timeedition.todo.ToDoActivity;
import de.elnobex.timeedition.utilities.ViewpagerMemory;
import de.elnobex.timeedition.counter.CounterMemory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The tests expect makeData's rows to get id 1, which only holds on tables reset before
		// each test.
		DatenbankManager.reset();
		// Keeps the new-version dialog from covering the screen in every test; the two dialog
		// tests switch it back on themselves.
		TimeEdition.getPrefs().setDontShowNewVersionDialog(true);
		// These values are static and live as long as the process, so a page, counter or open menu
		// left by one test would reach the next test without this reset.
		ViewpagerMemory.setViewpagerID(-1);
		CounterMemory.setmPage(-1);
		SidebarActivity.isMenuShown = false;
	}

	/** Customer 1 (palette blau1), project 1, task 1 (rate 40), to-do 1 (rate 70); none picked. */
	private void makeData() {
		// Order matters: the project names customer 1, and the to-do names project 1 and task 1,
		// so both of those must already exist.
		Kunde.neu("Kunde A", "", "", "", "", "", new Color("blau1"), false, "", "", "");
		Projekt.neu("Projekt A", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Task.neu("Task A", "", 40, false);
		// Project 1, task 1, rate 70, a planned 3600 seconds (one hour), no deadline, progress 0
		// and no reminder; its id is -1 until the insert.
		de.elnobex.timeedition.database.TableTodos.insert(new Todo(1, 1, "Todo A", 70, 3600, null, 0, "", 0));
	}

	private void pickAll() {
		// All four ids are current afterwards, so start finds nothing missing.
		TimeEdition.getPrefs().setAktuelleKundenID(1);
		TimeEdition.getPrefs().setAktuelleProjektID(1);
		TimeEdition.getPrefs().setAktuelleTaskID(1);
		TimeEdition.getPrefs().setAktuelleToDoID(1);
	}

	private void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper, so the checks see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensMainScreenInCustomerPalette() {
		makeData();
		TimeEdition.getPrefs().setAktuelleKundenID(1);
		// The app's launcher entry must resolve to MainActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("Kunde A", text(a, R.id.cTextCustomer));
		assertEquals(app.getString(R.string.btn_Projekte), text(a, R.id.cTextProject));
		assertEquals(app.getString(R.string.btn_tasks), text(a, R.id.cTextTask));
		assertEquals(app.getString(R.string.START), text(a, R.id.cTextStartStop));
		// The main pager opens on its second page, index 1.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		// Both colours come from the blau1 palette that makeData gives customer 1.
		assertEquals(app.getColor(R.color.pallet_blau1_customer),
				((ColorDrawable) a.findViewById(R.id.cCustomer).getBackground()).getColor());
		assertEquals(app.getColor(R.color.pallet_blau1_actionbar),
				((ColorDrawable) a.findViewById(R.id.cActionBar).getBackground()).getColor());
	}

	@Test
	public void newVersionDialogStoresItsCheckboxAndOpensTheStore() {
		TimeEdition.getPrefs().setDontShowNewVersionDialog(false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_new_version_title), shadowOf(dialog).getTitle().toString());

		// OK with the box unticked stores false and opens nothing
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TimeEdition.getPrefs().getDontShowNewVersionDialog());
		assertNull(shadowOf(a).getNextStartedActivity());

		// A second instance shows the dialog again, because the first answer stored false.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.cb_dont_show_again)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TimeEdition.getPrefs().getDontShowNewVersionDialog());
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens the store entry of the package the dialog points to.
		assertEquals("market://details?id=de.elnobex.timeedition2", store.getDataString());

		// ticked: a new start shows no dialog
		Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newVersionDialogNotShownWhenNewAppInstalled() {
		TimeEdition.getPrefs().setDontShowNewVersionDialog(false);
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "de.elnobex.timeedition2";
		// With that package known to the package manager, the dialog is not shown at all.
		shadowOf(app.getPackageManager()).installPackage(info);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void stripsOpenThePickersAndShowThePicks() {
		makeData();
		// With tasks in use there are two strips, task and to-do; swipingStripsNeedsUseTasks shows
		// only one without it.
		TimeEdition.getPrefs().setTaskUsed(true);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();

		// project before customer: only a toast
		click(a, R.id.cProject);
		assertEquals(app.getString(R.string.no_customer_selected), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		click(a, R.id.cCustomer);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomerActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("select", false));

		TimeEdition.getPrefs().setAktuelleKundenID(1); // picked
		// The lifecycle round trip makes the screen read the preferences again, as it would after
		// a picker returns.
		c.pause().stop().restart().start().resume();
		assertEquals("Kunde A", text(a, R.id.cTextCustomer));

		click(a, R.id.cProject);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(ProjectActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("select", false));
		// The project picker gets the current customer id, here 1.
		assertEquals(1, i.getLongExtra("customerID", -1));

		click(a, R.id.swipeTaetigkeitLayout);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("select", false));

		// swipe to the to-do strip
		ViewPager strips = (ViewPager) a.findViewById(R.id.swipePager);
		// Two strips, because setTaskUsed(true) was set before the activity was built.
		assertEquals(2, strips.getAdapter().getCount());
		strips.setCurrentItem(1);
		TimeEdition.getPrefs().setAktuelleProjektID(1);
		click(a, R.id.swipeTodoLayout);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(ToDoActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("select", false));

		TimeEdition.getPrefs().setAktuelleTaskID(1);
		TimeEdition.getPrefs().setAktuelleToDoID(1);
		c.pause().stop().restart().start().resume();
		assertEquals("Projekt A", text(a, R.id.cTextProject));
		assertEquals("Task A", text(a, R.id.cTextTask));
		assertEquals("Todo A", text(a, R.id.cTextTodo));
	}

	@Test
	public void swipingStripsNeedsUseTasks() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.swipePager)).getAdapter().getCount());
	}

	@Test
	public void startNamesWhatIsMissing() {
		makeData();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Start names the first missing pick in the order customer, project, then task or to-do,
		// and starts no record while any is missing.
		click(a, R.id.cStartStop);
		assertEquals(app.getString(R.string.missing_Customer), ShadowToast.getTextOfLatestToast());
		TimeEdition.getPrefs().setAktuelleKundenID(1);
		click(a, R.id.cStartStop);
		assertEquals(app.getString(R.string.missing_projekt), ShadowToast.getTextOfLatestToast());
		TimeEdition.getPrefs().setAktuelleProjektID(1);
		click(a, R.id.cStartStop);
		assertEquals(app.getString(R.string.missing_taskTodo), ShadowToast.getTextOfLatestToast());
		assertNull(TableRecords.getActiveAufnahme());
		assertEquals(app.getString(R.string.START), text(a, R.id.cTextStartStop));
	}

	@Test
	public void startAndStopRecordSurvivingARestart() {
		makeData();
		pickAll();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		click(a, R.id.cStartStop);
		Aufnahme running = TableRecords.getActiveAufnahme();
		assertNotNull(running);
		assertEquals(1, running.getTaskID());
		// A running record shows the notification with id 0, and it is gone after the stop.
		assertNotNull(shadowOf(nm).getNotification(0));
		assertEquals(app.getString(R.string.STOP), text(a, R.id.cTextStartStop));
		// While a record runs, the customer and project strips take no clicks.
		assertFalse(a.findViewById(R.id.cCustomer).isEnabled());
		assertFalse(a.findViewById(R.id.cProject).isEnabled());

		// the running record survives a new start of the screen
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(app.getString(R.string.STOP), text(a, R.id.cTextStartStop));
		assertFalse(a.findViewById(R.id.cCustomer).isEnabled());

		click(a, R.id.cStartStop);
		assertNull(TableRecords.getActiveAufnahme());
		Aufnahme stored = TableRecords.getAufnahme(running.getID());
		assertNotNull(stored.getStoptime());
		// The stored record keeps the task's name next to its stop time.
		assertEquals("Task A", stored.getTaskName());
		assertNull(shadowOf(nm).getNotification(0));
		assertEquals(app.getString(R.string.START), text(a, R.id.cTextStartStop));
		assertTrue(a.findViewById(R.id.cCustomer).isEnabled());
	}

	@Test
	public void everyThirdStopShowsMacSplashUnlessSwitchedOff() {
		makeData();
		pickAll();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pass is one start and one stop; the null check passes before stops 1, 2 and 3, and
		// the dialog shows after the third.
		for (int n = 1; n <= 3; n++) {
			assertNull(ShadowDialog.getLatestDialog());
			click(a, R.id.cStartStop);
			click(a, R.id.cStartStop);
		}
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		splash.findViewById(R.id.btn_splash_screen_learn_more).performClick();
		// The learn-more button starts a view intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		// ticking its box switches it off
		((CheckBox) splash.findViewById(R.id.cb_splash_screen_dont_show_again)).setChecked(true);
		splash.findViewById(R.id.iv_splashscreen_close).performClick();
		// Clearing the shadow's record makes the last check see only dialogs shown after this
		// point.
		ShadowDialog.reset();
		// Three more start and stop pairs, which would show the splash again if the box had not
		// been ticked.
		for (int n = 1; n <= 3; n++) {
			click(a, R.id.cStartStop);
			click(a, R.id.cStartStop);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void recordTypeAndRateFollowTheStripOnScreen() {
		makeData();
		pickAll();
		TimeEdition.getPrefs().setTaskUsed(true);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager strips = (ViewPager) a.findViewById(R.id.swipePager);
		// Moving to page 1 and back to 0 fires the page changes that set the record type to task.
		strips.setCurrentItem(1);
		strips.setCurrentItem(0);

		click(a, R.id.cStartStop);
		Aufnahme r = TableRecords.getActiveAufnahme();
		assertEquals(Aufnahme.USE_TASK, (int) r.getTask_or_ToDo());
		// Rate 40 is the task's rate from makeData; the to-do's 70 follows once the to-do strip is
		// shown.
		assertEquals(40, r.getStundensatz(), 0.001);
		click(a, R.id.cStartStop);

		// The record started after this swipe uses the to-do instead of the task.
		strips.setCurrentItem(1);
		click(a, R.id.cStartStop);
		r = TableRecords.getActiveAufnahme();
		assertEquals(Aufnahme.USE_TODO, (int) r.getTask_or_ToDo());
		assertEquals(70, r.getStundensatz(), 0.001);
	}

	@Test
	public void startShowsDeadlineReminders() {
		makeData();
		// Deadline one hour ahead; the project's 1800 seconds set its reminder half an hour before
		// it.
		long inAnHour = System.currentTimeMillis() + 3600 * 1000;
		// reminder half an hour before the deadline, within the one-hour notice
		Projekt.neu("Projekt B", 1, "", new Timestamp(inAnHour), 1800, 1, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		de.elnobex.timeedition.database.TableTodos.insert(new Todo(1, 1, "Todo B", 0, 1800, new Timestamp(inAnHour), 0, "", 1));
		TimeEdition.getPrefs().setSpNotify(3);
		TimeEdition.getPrefs().setTodoNotify(3);

		Robolectric.buildActivity(MainActivity.class).setup();
		StringBuilder messages = new StringBuilder();
		// All shown dialogs are collected, since each reminder may open its own dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			messages.append(shadowOf((AlertDialog) d).getMessage()).append('|');
		}
		assertTrue(messages.toString(), messages.toString().contains("Projekt B"));
		assertTrue(messages.toString(), messages.toString().contains("Todo B"));
		// Projekt A has no deadline, so it gets no reminder.
		assertFalse(messages.toString(), messages.toString().contains("Projekt A"));
	}
}
