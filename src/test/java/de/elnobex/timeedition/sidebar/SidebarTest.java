/*
 * Tests the entries of MainActivity's sidebar: each screen entry starts its activity with the
 * "select" extra false, to-dos show a dialog while tasks are off, and records keep a loading
 * dialog up until the activity comes back. Saved filters are listed as entries that apply the
 * filter and carry an icon that deletes it. setUp resets the database and the static pager, page
 * and menu memories before each test. openSidebar builds the activity and opens the menu.
 * clickEntry finds a row by its label and clicks it through the list.
 */
package de.elnobex.timeedition.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.counter.CounterMemory;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableFilter;
import de.elnobex.timeedition.object.Filter;
import de.elnobex.timeedition.project.ProjectSidebarActivity;
import de.elnobex.timeedition.record.RecordActivity;
import de.elnobex.timeedition.settings.SettingsActivity;
import de.elnobex.timeedition.task.TaskActivity;
import de.elnobex.timeedition.todo.ToDoActivity;
import de.elnobex.timeedition.utilities.ViewpagerMemory;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {

	private ActivityController<MainActivity> controller;
	private MainActivity a;

	@Before
	public void setUp() {
		DatenbankManager.reset();
		TimeEdition.getPrefs().setDontShowNewVersionDialog(true);
		// Pager and page positions live in statics, so they are cleared here to keep one test's
		// position out of the next.
		ViewpagerMemory.setViewpagerID(-1);
		CounterMemory.setmPage(-1);
		SidebarActivity.isMenuShown = false;
	}

	private void openSidebar() {
		// The controller is kept so the records test can run MainActivity through pause, stop,
		// restart, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		a = controller.get();
		a.findViewById(R.id.btn_menue).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private int position(String label) {
		ListView list = (ListView) a.findViewById(R.id.listViewMenuLeft);
		// Finds a row by comparing its adapter item to the label; fail throws, so the return of -1
		// is never reached.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		fail(label + " not in the sidebar");
		return -1;
	}

	private View row(String label) {
		ListView list = (ListView) a.findViewById(R.id.listViewMenuLeft);
		// Builds a fresh row from the adapter instead of reading an on-screen child, so it works
		// for rows not laid out yet and carries the adapter's listeners, such as the filter delete
		// icon.
		return list.getAdapter().getView(position(label), null, list);
	}

	private void clickEntry(int label) {
		clickEntry(a.getString(label));
	}

	private void clickEntry(String label) {
		ListView list = (ListView) a.findViewById(R.id.listViewMenuLeft);
		int i = position(label);
		// The position is passed as the id too.
		list.performItemClick(row(label), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStarted(Class<?> activity, boolean select) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(activity.getName(), i.getComponent().getClassName());
		// getBooleanExtra defaults to true, so asserting false proves the extra was sent as false,
		// while true passes also when it is missing.
		assertEquals(select, i.getBooleanExtra("select", true));
	}

	@Test
	public void entriesOpenTheirScreensAndDialogs() {
		openSidebar();
		clickEntry(R.string.customers);
		assertStarted(CustomerActivity.class, false);
		clickEntry(R.string.projects);
		assertStarted(ProjectSidebarActivity.class, false);
		clickEntry(R.string.Tasks);
		assertStarted(TaskActivity.class, false);

		// to-dos with "use tasks" off: only a dialog
		clickEntry(R.string.todos);
		// After the reset, "use tasks" is off, so the to-do entry only shows this dialog and
		// starts nothing.
		AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.disable_taks_dialog), shadowOf(off).getTitle().toString());
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(off.isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		TimeEdition.getPrefs().setTaskUsed(true);
		clickEntry(R.string.todos);
		assertStarted(ToDoActivity.class, false);

		// records: the loading dialog stays until the user comes back
		clickEntry(R.string.records);
		assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// A full lifecycle round trip stands for the user coming back from the record screen,
		// which closes the loading dialog.
		controller.pause().stop().restart().start().resume();
		assertFalse(loading.isShowing());

		clickEntry(R.string.settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		clickEntry(R.string.help);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The help page loads after a delay; its URL is built from the app's language code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("file:///android_asset/help/" + a.getString(R.string.language_code) + "/TimeEdition.html",
				shadowOf((WebView) help.findViewById(R.id.webViewWiki)).getLastLoadedUrl());

		clickEntry(R.string.timeEdition_for_mac);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		assertNotNull(splash.findViewById(R.id.btn_splash_screen_learn_more));
		// Opened from the sidebar, the splash dialog hides its "don't show again" checkbox.
		assertEquals(View.GONE, splash.findViewById(R.id.cb_splash_screen_dont_show_again).getVisibility());
	}

	@Test
	public void savedFilterEntryAppliesItAndItsIconDeletesIt() {
		// The third argument is the customer filter id, 7, 8 and 9, so choosing "Filter B" must
		// store 8.
		Filter.neu(1, "Filter A", 7, 1, 0, 0, 0, 0, 0, 0, "", 0, "", 0, 0, 0);
		Filter.neu(2, "Filter B", 8, 1, 0, 0, 0, 0, 0, 0, "", 0, "", 0, 0, 0);
		Filter.neu(3, "Filter C", 9, 1, 0, 0, 0, 0, 0, 0, "", 0, "", 0, 0, 0);
		openSidebar();

		clickEntry("Filter B");
		assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(8, TimeEdition.getPrefs().getCustomerFilterID());
		assertTrue(TimeEdition.getPrefs().isCustomerFilterActive());

		row("Filter A").findViewById(R.id.filterdeleteicons).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.filterDelete), shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only filter 1 is gone; getFilter returns a cursor whose count is 0 or 1.
		assertEquals(0, TableFilter.getFilter(1).getCount());
		assertEquals(1, TableFilter.getFilter(2).getCount());
		assertEquals(1, TableFilter.getFilter(3).getCount());
		assertEquals(10, ((ListView) a.findViewById(R.id.listViewMenuLeft)).getAdapter().getCount());
	}

	@Test
	public void aTapOnTheTaskRowThatSlidesALittleStillPicksATask() {
		// No sidebar is opened; the touch goes to the main screen.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View task = a.findViewById(R.id.cTask);
		int[] p = new int[2];
		task.getLocationInWindow(p);
		// The horizontal centre of the task view, in window coordinates, which dispatchTouchEvent
		// on the activity uses.
		int x = p[0] + task.getWidth() / 2;
		// down in the band left to the task pages, up a little lower, just outside it
		touch(MotionEvent.ACTION_DOWN, x, p[1] + task.getHeight() / 2);
		// The move and the up land 5 px above the task view's bottom, which still counts as a tap
		// that opens TaskActivity with "select" true.
		touch(MotionEvent.ACTION_MOVE, x, p[1] + task.getHeight() - 5);
		touch(MotionEvent.ACTION_UP, x, p[1] + task.getHeight() - 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertStarted(TaskActivity.class, true);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
