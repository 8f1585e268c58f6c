/*
 * Builds the main screen under Robolectric and checks what its counters show. Before each test,
 * setUp wipes the database and the static page and menu memories, adds one customer, project, task
 * and to-do (each gets id 1), and makes them current. Each test then inserts finished records or
 * sets a running one, builds MainActivity, and reads the hour and minute TextViews. Some tests
 * also move a pager or take the activity through lifecycle steps before reading again.
 */
package de.elnobex.timeedition.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.sidebar.SidebarActivity;
import de.elnobex.timeedition.utilities.ViewpagerMemory;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

	/**
	 * One minute in milliseconds, so 90 * MIN is 5,400,000 ms.
	 */
	private static final long MIN = 60 * 1000;

	@Before
	public void setUp() {
		// Robolectric runs every test in one JVM, so the database and these static fields would
		// otherwise keep an earlier test's rows, page and menu state.
		DatenbankManager.reset();
		TimeEdition.getPrefs().setDontShowNewVersionDialog(true);
		ViewpagerMemory.setViewpagerID(-1);
		CounterMemory.setmPage(-1);
		SidebarActivity.isMenuShown = false;
		// customer 1, project 1 with one planned hour, task 1, to-do 1 planned for an hour; all picked
		Kunde.neu("Kunde A", "", "", "", "", "", new Color("gray"), false, "", "", "");
		Projekt.neu("Projekt A", 1, "", null, 3600, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Task.neu("Task A", "", 40, false);
		TableTodos.insert(new Todo(1, 1, "Todo A", 70, 3600, null, 0, "", 0));
		// These are the first rows after the reset, so id 1 is each one's id, and it is the id
		// record() reads back.
		TimeEdition.getPrefs().setAktuelleKundenID(1);
		TimeEdition.getPrefs().setAktuelleProjektID(1);
		TimeEdition.getPrefs().setAktuelleTaskID(1);
		TimeEdition.getPrefs().setAktuelleToDoID(1);
	}

	/**
	 * Builds a record on customer, project, task and to-do 1. A stop of 0 leaves the end null,
	 * which gives a running record for setActiveRecord.
	 */
	private static Aufnahme record(long start, long stop, int type) {
		return new Aufnahme(TableCustomers.getKunde(1), TableProjects.getProjekt(1), TableTasks.getTask(1),
				TableTodos.getTodo(1), new Timestamp(start), stop == 0 ? null : new Timestamp(stop), 0, "", type);
	}

	/**
	 * Joins the two field texts, e.g. "01" and "30" give "01:30".
	 */
	private static String hm(MainActivity a, int hour, int minute) {
		return ((TextView) a.findViewById(hour)).getText() + ":" + ((TextView) a.findViewById(minute)).getText();
	}

	/**
	 * Reads the fill colour of a page-indicator dot's GradientDrawable background.
	 */
	private static int dot(MainActivity a, int id) {
		return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void todayAllAndCountdownRedWhenOverWithIndicatorDots() {
		long today = Timestamp.getTodayStart().getMillis();
		TableRecords.insert(record(today, today + 90 * MIN, Aufnahme.USE_TASK));
		// A one-hour record two days back counts toward the total but not toward today: today is
		// 90 min = 01:30, total 150 min = 02:30.
		TableRecords.insert(record(today - 2 * 24 * 60 * MIN, today - 2 * 24 * 60 * MIN + 60 * MIN, Aufnahme.USE_TASK));

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("01:30", hm(a, R.id.tv_heute_hour, R.id.tv_heute_minute));
		// one hour planned, two and a half recorded: half an hour over, in red
		assertEquals("01:30", hm(a, R.id.tv_countdown_hour, R.id.tv_countdown_minute));
		// R.color.stop is the red used for an overrun.
		assertEquals(a.getResources().getColor(R.color.stop),
				((TextView) a.findViewById(R.id.tv_countdown_hour)).getCurrentTextColor());
		// On the first page dot s1 carries the lit colour and s3 the off colour; on page 3 the two
		// swap.
		int lit = a.getResources().getColor(R.color.pallet_gray_task);
		int off = a.getResources().getColor(R.color.pallet_gray_actionbar);
		assertEquals(lit, dot(a, R.id.s1));
		assertEquals(off, dot(a, R.id.s3));

		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
		// Runs the tasks the page change posted, so the total counter and the dots are updated
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("02:30", hm(a, R.id.tv_gesamt_hour, R.id.tv_gesamt_minute));
		assertEquals(off, dot(a, R.id.s1));
		assertEquals(lit, dot(a, R.id.s3));
	}

	@Test
	public void currentRecordingWithDaysSplitByWorkingDay() {
		TimeEdition.getPrefs().setShowDays(true);
		// Two-hour working days. 305 min is 5 h 5 min, and 5 h / 2 h gives 2 days with 1 h left,
		// hence "02" and "01:05".
		TimeEdition.getPrefs().setSpArbeitseinheiten(2);
		// Started 305 minutes ago with no stop, so the record is still running.
		TableRecords.setActiveRecord(record(System.currentTimeMillis() - 305 * MIN, 0, Aufnahme.USE_TASK));

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 5 h 5 min with 2-hour working days: 2 days, 1 hour, 5 minutes
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_aktuell_day).getVisibility());
		assertEquals("02", ((TextView) a.findViewById(R.id.tv_aktuell_day)).getText());
		assertEquals("01:05", hm(a, R.id.tv_aktuell_hour, R.id.tv_aktuell_minute));
	}

	@Test
	public void todoProgressBarFillsOnTheTodoPage() {
		TimeEdition.getPrefs().setTaskUsed(true);
		// half of the to-do's hour recorded on it
		TableRecords.insert(record(System.currentTimeMillis() - 40 * MIN, System.currentTimeMillis() - 10 * MIN, Aufnahme.USE_TODO));

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager strips = (ViewPager) a.findViewById(R.id.swipePager);
		View bar = a.findViewById(R.id.fTodo);
		strips.setCurrentItem(1);
		// 30 of the to-do's 60 planned minutes are recorded, so the bar spans half the display
		// width.
		assertEquals(a.getResources().getDisplayMetrics().widthPixels / 2, bar.getLayoutParams().width);
		strips.setCurrentItem(0);
		assertEquals(0, bar.getLayoutParams().width);
	}

	@Test
	public void countdownZeroedInWhiteForAProjectWithoutPlannedTime() {
		TimeEdition.getPrefs().setShowDays(true);
		long today = Timestamp.getTodayStart().getMillis();
		// 90 minutes against the project's 60 planned give a 30-minute overrun, "00:30".
		TableRecords.insert(record(today, today + 90 * MIN, Aufnahme.USE_TASK));
		// The second project gets id 2 and 0 planned seconds.
		Projekt.neu("Projekt B", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		assertEquals("00:30", hm(a, R.id.tv_countdown_hour, R.id.tv_countdown_minute));

		// project B, with no planned time, picked
		TimeEdition.getPrefs().setAktuelleProjektID(2);
		// The activity is taken back through restart, start and resume, so it reads the new
		// current project again.
		c.pause().stop().restart().start().resume();
		// With nothing planned, the countdown shows zeros in white instead of an overrun.
		assertEquals("00:00", hm(a, R.id.tv_countdown_hour, R.id.tv_countdown_minute));
		assertEquals("00", ((TextView) a.findViewById(R.id.tv_countdown_day)).getText());
		assertEquals(a.getResources().getColor(R.color.white),
				((TextView) a.findViewById(R.id.tv_countdown_hour)).getCurrentTextColor());
	}

	@Test
	public void countersFollowARotationAndLetGoOfAScreenThatIsLeft() {
		TableRecords.setActiveRecord(record(System.currentTimeMillis() - 5 * MIN, 0, Aufnahme.USE_TASK));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate() destroys and rebuilds the activity as a rotation does; the running counter
		// must still read five minutes.
		c.recreate();
		assertEquals("00:05", hm(c.get(), R.id.tv_aktuell_hour, R.id.tv_aktuell_minute));

		// leaving the main screen lets go of its counter views; the timer runs on without them
		c.pause().stop().destroy();
		// The fragments keep their layouts in static fields, so a destroyed screen must clear
		// them.
		assertNull(AktuellFragment.layout_aktuell);
		assertNull(HeuteFragment.layout_heute);
		assertNull(CountDownFragment.layout_countdown);
		// A minute of timer ticks runs while no counter views exist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

		// coming back shows the counters again
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(AktuellFragment.layout_aktuell);
		assertEquals("00:05", hm(a, R.id.tv_aktuell_hour, R.id.tv_aktuell_minute));
	}
}
