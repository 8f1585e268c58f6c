/*
 * Exercises TableRecords on an empty database in every test. It covers storing and reloading
 * records, the single active (running) record kept apart from finished ones, the duration sums
 * that add the running time to stored records, and the record list whose rows the filter
 * preferences choose. All times are built from today's midnight, so each expected sum or list can
 * be worked out by hand. The helper rec derives names from the IDs, which makes the columns of the
 * list cursor easy to check.
 */
package de.elnobex.timeedition.database;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import de.elnobex.timeedition.app.Preferences;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableRecordsTest {

    private static final long H = 3600000L;
    private static final long DAY = 24 * H;
    /**
     * Today's midnight in milliseconds, taken anew before each test.
     */
    private long today;

    @Before
    public void setUp() {
        DatenbankManager.reset();
        today = Timestamp.getTodayStart().getMillis();
    }

    /**
     * Builds a record whose names are its IDs with a letter in front (K1, P1, T1, D1) and whose
     * rate is 10. A null stop makes it an unfinished record.
     */
    private static Aufnahme rec(long customer, long project, long task, long todo, long start, Long stop, int taskOrTodo) {
        return new Aufnahme(customer, project, task, todo, "K" + customer, "P" + project, "T" + task, "D" + todo,
                new Timestamp(start), stop == null ? null : new Timestamp(stop), 10, "", taskOrTodo);
    }

    /**
     * Returns the record IDs in the order the record list shows them. Column 1 of that cursor
     * holds the ID.
     */
    private static List<Long> listed() {
        Cursor c = TableRecords.getAufnahmen_Groupby_Date();
        List<Long> ids = new ArrayList<Long>();
        while (c.moveToNext())
            ids.add(c.getLong(1));
        c.close();
        return ids;
    }

    @Test
    public void runningRecordCountsInSumsSurvivesRestartAndStops() {
        // task record that carries a to-do: it counts for the task, not for the to-do
        TableRecords.insert(rec(1, 1, 1, 1, today - H, today + H / 2, Aufnahme.USE_TASK));
        // A record from last week on project 2, marked USE_TODO. It counts for the to-do and for
        // all records, but not for today.
        TableRecords.insert(rec(1, 2, 1, 1, today - 7 * DAY, today - 7 * DAY + H, Aufnahme.USE_TODO));
        Aufnahme running = rec(1, 1, 1, 1, today, null, Aufnahme.USE_TODO);
        // The running record starts at today's midnight and is held as the active record, not
        // inserted as a finished one.
        TableRecords.setActiveRecord(running);

        // restart: the connection is opened anew, which checks the records
        DatenbankManager.getDB().close();
        // After the reopen, the active record must come back with the same ID, the same start and
        // still no stop.
        Aufnahme active = TableRecords.getActiveAufnahme();
        assertNotNull(active);
        assertEquals(running.getID(), active.getID());
        assertNull(active.getStoptime());
        assertEquals(new Timestamp(today), active.getStarttime());
        // Only the two finished records are listed, not the running one.
        assertEquals(2, listed().size());

        // How long the running record has run so far. The sums below allow 2 seconds because time
        // moves on between the calls.
        long ran = System.currentTimeMillis() - today;
        assertEquals(ran, TableRecords.getCurrentAufnahmeDauer(), 2000);
        // Only the half hour after midnight of the first record counts for today, since it began
        // an hour before. That gives H/2 plus the running time.
        assertEquals(H / 2 + ran, TableRecords.getTodayRecordsDauer(), 2000);
        // All records: 1.5 h + 1 h + running time = 2.5 h + ran.
        assertEquals(5 * H / 2 + ran, TableRecords.getAlleAufnahmenDauer(), 2000);
        // Project 1 has the 1.5-hour record and the running one, so 1.5 h + ran. Project 2 has
        // only the finished one-hour record.
        assertEquals(3 * H / 2 + ran, TableRecords.getProjektAufnahmenDauer(1), 2000);
        assertEquals(H, TableRecords.getProjektAufnahmenDauer(2));
        // To-do 1 gets the one-hour USE_TODO record and the running one, but not the 1.5-hour
        // record. That record carries to-do 1 but is marked USE_TASK.
        assertEquals(H + ran, TableRecords.getTODOAufnahmenDauer(1), 2000);

        // stopped as MainActivity.stopRecord does
        active.setStoptime(new Timestamp(System.currentTimeMillis()));
        // Inserting the active record stores it under the ID it already had, so stopping adds no
        // second row.
        long id = TableRecords.insert(active);
        TableRecords.setActiveRecord(null);
        assertEquals(running.getID(), id);
        assertNull(TableRecords.getActiveAufnahme());
        assertEquals(active.getStoptime(), TableRecords.getAufnahme(id).getStoptime());
        assertEquals(0, TableRecords.getCurrentAufnahmeDauer());
        assertEquals(5 * H / 2 + ran, TableRecords.getAlleAufnahmenDauer(), 2000);
        Cursor c = TableRecords.getAufnahmen_Groupby_Date();
        c.moveToFirst();
        // The newest row comes first: its start, its ID, the four names and 1 in the seventh
        // column. It is now one of three listed rows.
        assertEquals(asList(new Timestamp(today).toString(), String.valueOf(id), "K1", "P1", "T1", "D1", "1"),
                asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void aRecordOfMoreThanADayKeepsItsWholeDurationAndRevenue() {
        // From midnight two days ago to 01:30 yesterday is 24 h + 1.5 h, shown as 25:30:00. At
        // rate 10 the revenue is 25.5 × 10 = 255.
        long id = TableRecords.insert(rec(1, 1, 1, -1, today - 2 * DAY, today - DAY + 3 * H / 2, Aufnahme.USE_TASK));
        Aufnahme a = TableRecords.getAufnahme(id);
        assertEquals("25:30:00", a.getDauerString());
        assertEquals(255.0, a.getUmsatz(), 0.001);
    }

    @Test
    public void checkRecordsInactiveEndsOnlyStrayRecordings() {
        Aufnahme running = rec(1, 1, 1, -1, today, null, Aufnahme.USE_TASK);
        TableRecords.setActiveRecord(running);
        // an older recording that was never stopped, e.g. from an import
        long stray = TableRecords.insert(rec(1, 1, 1, -1, today - 2 * H, null, Aufnahme.USE_TASK));

        // Only records that are neither stopped nor the active one may be ended.
        TableRecords.checkRecordsInactive();

        // The active record is left running.
        assertEquals(running.getID(), TableRecords.getActiveAufnahme().getID());
        // The stray record is stopped at today's midnight, the same moment the active record
        // starts, so it lasted 2 hours.
        assertEquals(new Timestamp(today), TableRecords.getAufnahme(stray).getStoptime());
        assertEquals(asList(stray), listed());
        // Project 1's total minus the running time leaves exactly the stray record's 2 hours.
        assertEquals(2 * H, TableRecords.getProjektAufnahmenDauer(1) - TableRecords.getCurrentAufnahmeDauer(), 2000);
    }

    @Test
    public void filterByCustomerProjectTaskAndTodo() {
        // Three finished records on three different days, so the list shows them newest first as
        // r3, r2, r1. The running record set below never appears in it.
        long r1 = TableRecords.insert(rec(1, 1, 1, -1, today - 3 * DAY, today - 3 * DAY + H, Aufnahme.USE_TASK));
        long r2 = TableRecords.insert(rec(1, 2, 2, 1, today - 2 * DAY, today - 2 * DAY + H, Aufnahme.USE_TODO));
        long r3 = TableRecords.insert(rec(2, 3, 1, 2, today - DAY, today - DAY + H, Aufnahme.USE_TODO));
        TableRecords.setActiveRecord(rec(1, 1, 1, -1, today, null, Aufnahme.USE_TASK));
        Preferences p = TimeEdition.getPrefs();

        assertEquals(asList(r3, r2, r1), listed());
        // An ID alone filters nothing. Each filter needs its active flag as well.
        p.setCustomerFilterID(1);
        assertEquals(asList(r3, r2, r1), listed());   // chosen, but switched off
        p.setCustomerFilterActive(true);
        // Customer 1 keeps r1 and r2. Adding task 1 then leaves only r1, since r2 is on task 2.
        assertEquals(asList(r2, r1), listed());
        p.setTaskFilterID(1);
        p.setTaskFilterActive(true);
        assertEquals(asList(r1), listed());
        // clear() resets the preferences, so each following filter is tested on its own.
        p.clear();
        p.setProjectFilterID(2);
        p.setProjectFilterActive(true);
        assertEquals(asList(r2), listed());
        p.clear();
        p.setTodoFilterID(2);
        p.setTodoFilterActive(true);
        assertEquals(asList(r3), listed());
    }

    @Test
    public void filterByDatesAndRelativePeriod() {
        // Starts at now-midnight, 12 hours back (yesterday), and 5, 20, 200 and 400 days back.
        // Each record lasts one minute.
        long[] starts = {today, today - 12 * H, today - 5 * DAY, today - 20 * DAY, today - 200 * DAY, today - 400 * DAY};
        long[] r = new long[starts.length];
        for (int i = 0; i < starts.length; i++)
            r[i] = TableRecords.insert(rec(1, 1, 1, -1, starts[i], starts[i] + 60000, Aufnahme.USE_TASK));
        Preferences p = TimeEdition.getPrefs();

        p.setZeitFilterRelativActive(true);
        // Expected rows for relative positions 0 to 4. Position 0 is today, 1 is yesterday, 2
        // reaches 5 but not 20 days back, 3 reaches 20 but not 200, and 4 reaches 200 but not 400.
        // The 400-day record is in none of them.
        List<List<Long>> expected = asList(asList(r[0]), asList(r[1]), asList(r[0], r[1], r[2]),
                asList(r[0], r[1], r[2], r[3]), asList(r[0], r[1], r[2], r[3], r[4]));
        for (int pos = 0; pos < expected.size(); pos++) {
            p.setZeitRelativFilterPos(pos);
            assertEquals("period " + pos, expected.get(pos), listed());
        }

        // as FilterActivity stores a chosen date
        p.setZeitFilterRelativActive(false);
        // From 21 days ago takes in the four newest records.
        p.setZeitFilterVon(String.valueOf(new Timestamp(today - 21 * DAY)));
        p.setZeitFilterVonActive(true);
        assertEquals(asList(r[0], r[1], r[2], r[3]), listed());
        // Until 2 days ago drops the two newest, leaving r2 and r3. With the from-date off, the
        // older r4 and r5 come back.
        p.setZeitFilterBis(String.valueOf(new Timestamp(today - 2 * DAY)));
        p.setZeitFilterBisActive(true);
        assertEquals(asList(r[2], r[3]), listed());
        p.setZeitFilterVonActive(false);
        assertEquals(asList(r[2], r[3], r[4], r[5]), listed());
    }

    @Test
    public void namesAndRatesReachTheRecords() {
        // In an empty database these get IDs 1 or 2. The two tasks have rates 40 and 50 and the
        // to-do has rate 30.
        Color gray = new Color("gray");
        Kunde.neu("Kunde A", "", "", "", "", "", gray, false, "", "", "");
        Projekt.neu("Projekt A", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
        Task.neu("Task A", "", 40, false);
        Task.neu("Task B", "", 50, false);
        TableTodos.insert(new Todo(1, 1, "Todo A", 30, 0, null, 0, "", 0));
        Kunde k = TableCustomers.getKunde(1);
        Projekt p = TableProjects.getProjekt(1);
        Task t = TableTasks.getTask(1);
        Todo td = TableTodos.getTodo(1);
        Timestamp start = new Timestamp(today - DAY);
        Timestamp stop = new Timestamp(today - DAY + H);
        // Three records for the same hour: one on task 1, one on to-do 1, and one on task 2
        // without a to-do.
        long onTask = TableRecords.insert(new Aufnahme(k, p, t, td, start, stop, 40, "", Aufnahme.USE_TASK));
        long onTodo = TableRecords.insert(new Aufnahme(k, p, t, td, start, stop, 30, "", Aufnahme.USE_TODO));
        long other = TableRecords.insert(new Aufnahme(k, p, TableTasks.getTask(2), null, start, stop, 50, "", Aufnahme.USE_TASK));

        // Everything is renamed and task 1's rate is raised to 60, all after the records were
        // stored.
        k.aktuallisieren("Kunde B", "", "", "", "", "", gray, false, "", "", "");
        p.aktuallisieren("Projekt B", 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
        t.aktuallisieren("Task C", "", 60, false);
        td.setName("Todo B");
        TableTodos.update(td);

        Aufnahme a = TableRecords.getAufnahme(onTask);
        // The record must show the new names, so names are looked up when the record is read
        // rather than kept from the insert.
        assertEquals(asList("Kunde B", "Projekt B", "Task C", "Todo B"),
                asList(a.getCustomerName(), a.getProjectName(), a.getTaskName(), a.getTodoName()));
        // As a task record it takes the task's current rate of 60, not the 40 it was stored with.
        assertEquals(60, a.getStundensatz(), 0);
        // The to-do record takes the to-do's rate of 30.
        assertEquals(30, TableRecords.getAufnahme(onTodo).getStundensatz(), 0);
        Aufnahme o = TableRecords.getAufnahme(other);
        // With no to-do, the to-do name comes back as an empty string.
        assertEquals(asList("Kunde B", "Task B", ""), asList(o.getCustomerName(), o.getTaskName(), o.getTodoName()));
        assertEquals(50, o.getStundensatz(), 0);
    }
}
