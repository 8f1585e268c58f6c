/*
 * Runs the project screens end to end under Robolectric on an empty database. It covers the flat
 * list with open and finished tabs, the list grouped by customer, search, picking the current
 * project, drag reordering, the swiped details pages, the create and edit form with its calendar
 * rows, deleting, closing and reopening, and the deadline reminder. Each test stores customers and
 * projects through the model and table classes, starts an activity and acts on it by touches,
 * clicks and dialog buttons. It then reads the result back from adapters, the database, the
 * preferences and the shadow content resolver. The helpers at the end find fragments, lists and
 * dialogs and idle the main looper after every step.
 */
package de.elnobex.timeedition.project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerCreate;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.numberpicker.NumberPicker;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.project.adapter.ProjectExpandableListAdapter;
import de.elnobex.timeedition.project.adapter.ProjectSectionsPagerAdapter;

import static de.elnobex.timeedition.object.Projekt.Status.ABGESCHLOSSEN;
import static de.elnobex.timeedition.object.Projekt.Status.NICHT_ABGESCHLOSSEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Before
    public void emptyDatabase() {
        DatenbankManager.reset();
    }

    // 1
    @Test
    public void browseShowsOpenAndFinishedTabsAndInPickModeOnlyTheCustomersProjects() {
        // The open tab lists projects newest first, so B1 comes before A1. The finished A2 is only
        // in the second tab.
        long a = customer("Alpha", false), b = customer("Beta", false);
        project("A1", a, NICHT_ABGESCHLOSSEN);
        project("A2", a, ABGESCHLOSSEN);
        project("B1", b, NICHT_ABGESCHLOSSEN);

        ProjectActivity all = start(ProjectActivity.class, new Intent());
        assertEquals(Arrays.asList("B1", "A1"), rows(list(all, ProjectTab1.class)));
        assertEquals(Arrays.asList("A2"), rows(list(all, ProjectTab2.class)));

        // Pick mode, set by select and a customer ID in the intent, limits both tabs to Alpha's
        // projects.
        ProjectActivity pick = start(ProjectActivity.class, pick(a));
        assertEquals(Arrays.asList("A1"), rows(list(pick, ProjectTab1.class)));
        assertEquals(Arrays.asList("A2"), rows(list(pick, ProjectTab2.class)));
    }

    // 2
    @Test
    public void groupedViewGroupsByCustomerAndOffersToCreateCustomerOrProject() {
        // With no customer at all, the dialog's positive button leads to creating a customer.
        ProjectSidebarActivity none = start(ProjectSidebarActivity.class, new Intent());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(CustomerCreate.class.getName(), next(none).getComponent().getClassName());

        long a = customer("Alpha", false), b = customer("Beta", false);
        // With customers but no project, the dialog title says no project is available. Its
        // positive button opens ProjectCreate in create mode.
        ProjectSidebarActivity empty = start(ProjectSidebarActivity.class, new Intent());
        assertEquals(empty.getString(R.string.no_project_available_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        Intent create = next(empty);
        assertEquals(ProjectCreate.class.getName(), create.getComponent().getClassName());
        assertEquals(ProjectCreate.projectactions.neu, create.getSerializableExtra("action"));

        project("A1", a, NICHT_ABGESCHLOSSEN);
        project("B1", b, NICHT_ABGESCHLOSSEN);
        project("A2", a, NICHT_ABGESCHLOSSEN);
        project("A3", a, ABGESCHLOSSEN);
        ProjectSidebarActivity grouped = start(ProjectSidebarActivity.class, new Intent());
        // One group per customer, with projects in creation order within a group, unlike the
        // newest-first flat list. The finished A3 appears only in the second tab.
        assertEquals("Alpha: A1 A2;Beta: B1;", tree(grouped, ProjectSidebarTab1.class));
        assertEquals("Alpha: A3;", tree(grouped, ProjectSidebarTab2.class));
    }

    // 3
    @Test
    public void searchNarrowsTheFlatListsAndTheGroupedList() {
        long a = customer("Alpha", false), b = customer("Beta", false);
        project("Website", a, NICHT_ABGESCHLOSSEN);
        project("Shop", a, NICHT_ABGESCHLOSSEN);
        project("Webapp", b, NICHT_ABGESCHLOSSEN);
        project("Web old", b, ABGESCHLOSSEN);

        ProjectActivity flat = start(ProjectActivity.class, new Intent());
        flat.findViewById(R.id.btn_suchfilter).performClick();
        ((EditText) flat.findViewById(R.id.active_task_search)).setText("WEB");
        // Matching ignores case: WEB finds Webapp and Website, newest first. The finished Web old
        // is found only in the second tab.
        assertEquals(Arrays.asList("Webapp", "Website"), rows(list(flat, ProjectTab1.class)));
        assertEquals(Arrays.asList("Web old"), rows(list(flat, ProjectTab2.class)));

        ProjectSidebarActivity side = start(ProjectSidebarActivity.class, new Intent());
        side.findViewById(R.id.btn_suchfilter).performClick();
        ((EditText) side.findViewById(R.id.active_task_search)).setText("web");
        // In the grouped list only customers with a match keep a group.
        assertEquals("Alpha: Website;Beta: Webapp;", tree(side, ProjectSidebarTab1.class));
        assertEquals("Beta: Web old;", tree(side, ProjectSidebarTab2.class));

        // back closes the search first, and the full list comes back
        side.onBackPressed();
        idle();
        // After back, the header cHead is visible again and Shop returns to Alpha's group.
        assertEquals(View.VISIBLE, side.findViewById(R.id.cHead).getVisibility());
        assertEquals("Alpha: Website Shop;Beta: Webapp;", tree(side, ProjectSidebarTab1.class));
    }

    // 3
    @Test
    public void searchLeavesNoQueryResultOpenInAnyList() {
        long a = customer("Alpha", false);
        project("Website", a, NICHT_ABGESCHLOSSEN);
        project("Web old", a, ABGESCHLOSSEN);

        // Each of the three list screens (flat, flat in pick mode and grouped) is checked on its
        // own.
        assertEquals(0, leftOpenBySearch(start(ProjectActivity.class, new Intent()), "web"));
        assertEquals(0, leftOpenBySearch(start(ProjectActivity.class, pick(a)), "web"));
        assertEquals(0, leftOpenBySearch(start(ProjectSidebarActivity.class, new Intent()), "web"));
    }

    // 4
    @Test
    public void pickMakesTheTappedProjectCurrentClearsTheToDoAndCloses() {
        long a = customer("Alpha", false);
        long p = project("A1", a, NICHT_ABGESCHLOSSEN);
        // A current to-do ID is set first so the test can see picking clear it to -1.
        TimeEdition.getPrefs().setAktuelleToDoID(7);

        ProjectActivity act = start(ProjectActivity.class, pick(a));
        // Tapping the only row in pick mode stores the project as current and closes the screen.
        tap(list(act, ProjectTab1.class), 0);

        assertEquals(p, TimeEdition.getPrefs().getAktuelleProjektID());
        assertEquals(-1, TimeEdition.getPrefs().getAktuelleToDoID());
        assertTrue(act.isFinishing());
    }

    // 5
    @Test
    public void dragByTheHandleReordersAndTheOrderIsKept() {
        long a = customer("Alpha", false);
        project("P1", a, NICHT_ABGESCHLOSSEN);
        project("P2", a, NICHT_ABGESCHLOSSEN);
        project("P3", a, NICHT_ABGESCHLOSSEN);
        ProjectActivity act = start(ProjectActivity.class, pick(a));
        DynamicListView l = (DynamicListView) list(act, ProjectTab1.class);
        // Three projects newest first, so P3 is at the top.
        assertEquals(Arrays.asList("P3", "P2", "P1"), rows(l));

        // The drag must begin on the row's handle image. Its screen position minus the list's
        // screen position gives coordinates inside the list.
        View handle = l.getChildAt(0).findViewById(R.id.imageView);
        View below = l.getChildAt(1);
        int[] h = at(handle), o = at(l);
        float x = h[0] - o[0] + handle.getWidth() / 2f;
        float y = h[1] - o[1] + handle.getHeight() / 2f;
        touch(l, MotionEvent.ACTION_DOWN, x, y);
        // Moving to 90% of the way down the second row puts P3 below P2.
        touch(l, MotionEvent.ACTION_MOVE, x, below.getTop() + below.getHeight() * 0.9f);
        touch(l, MotionEvent.ACTION_UP, x, below.getTop() + below.getHeight() * 0.9f);

        assertEquals(Arrays.asList("P2", "P3", "P1"), rows(l));
        // A new activity reads the order back from storage, which shows the drag was saved.
        ProjectActivity again = start(ProjectActivity.class, pick(a));
        assertEquals(Arrays.asList("P2", "P3", "P1"), rows(list(again, ProjectTab1.class)));
    }

    // 6
    @Test
    public void tapOpensDetailsOnThatProjectAndThePencilEditsTheOneShown() {
        long a = customer("Alpha", false), b = customer("Beta", false);
        long p1 = project("P1", a, NICHT_ABGESCHLOSSEN);
        // P2 gets a note, a planned time of 5400 seconds and reminders on. The two to-dos below
        // belong to it.
        Projekt.neu("P2", b, "call back", null, 5400, 1, NICHT_ABGESCHLOSSEN, -1);
        long p2 = id("P2");
        project("P3", a, NICHT_ABGESCHLOSSEN);
        TableTodos.insert(new Todo(p2, -1, "Design", -1, 3600, null, 0, "", 0));
        TableTodos.insert(new Todo(p2, -1, "Build", -1, 3600, null, 50, "", 0));
        TimeEdition.getPrefs().setShowDays(true);
        // These two settings shape the duration text checked on the details page.
        TimeEdition.getPrefs().setSpArbeitseinheiten(1);

        ProjectActivity act = start(ProjectActivity.class, new Intent());
        AbsListView l = list(act, ProjectTab1.class);
        assertEquals(Arrays.asList("P3", "P2", "P1"), rows(l));
        // Row 1 is P2. The tap starts the swipe activity, which is then built from that intent.
        tap(l, 1);
        ProjectSwipeActivity swipe = start(ProjectSwipeActivity.class, next(act));

        ViewPager pager = swipe.findViewById(R.id.pager);
        // The pager opens on the tapped project's page.
        assertEquals(p2, ((ProjectSectionsPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()));
        View page = shown(swipe, p2);
        assertEquals("P2", text(page, R.id.cProjectName));
        assertEquals("Beta", text(page, R.id.cCompanyName));
        // A project without a deadline shows a dash.
        assertEquals("-", text(page, R.id.cDeadline));
        assertEquals("1 Tag, 30 Min.", text(page, R.id.cDauer));
        assertEquals(swipe.getString(R.string.running), text(page, R.id.cStatus));
        assertEquals(swipe.getString(R.string.on), text(page, R.id.cAlarm));
        // Two to-dos give two children in the progress bar.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.progressBar)).getChildCount());
        assertEquals("call back", text(page, R.id.cNote));

        // The pencil edits the project on the current page. After paging to position 0 it edits P1
        // and also passes P1's customer.
        swipe.findViewById(R.id.btn_edit).performClick();
        assertEquals(p2, next(swipe).getLongExtra("projectID", -1));
        pager.setCurrentItem(0);
        swipe.findViewById(R.id.btn_edit).performClick();
        Intent edit = next(swipe);
        assertEquals(p1, edit.getLongExtra("projectID", -1));
        assertEquals(a, edit.getLongExtra("customerID", -1));
    }

    // 6
    @Test
    public void tapInTheClosedGroupedListOpensDetailsOnThatProject() {
        long a = customer("Alpha", false), b = customer("Beta", false);
        project("A1", a, ABGESCHLOSSEN);
        long b1 = project("B1", b, ABGESCHLOSSEN);
        project("A2", a, ABGESCHLOSSEN);
        ProjectSidebarActivity act = start(ProjectSidebarActivity.class, new Intent());
        ExpandableListView l = (ExpandableListView) page(act, ProjectSidebarTab2.class);
        // The group is looked up by customer name, so the test does not depend on group order.
        int beta = ((ProjectExpandableListAdapter) l.getExpandableListAdapter()).getGroupPosition("Beta");
        l.expandGroup(beta);
        idle();

        // The flat position of child 0 in that group is the position the list's click handling
        // receives.
        tap(l, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(beta, 0)));
        ProjectSwipeActivity swipe = start(ProjectSwipeActivity.class, next(act));
        ViewPager pager = swipe.findViewById(R.id.pager);
        assertEquals(b1, ((ProjectSectionsPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem()));
        assertEquals("B1", text(shown(swipe, b1), R.id.cProjectName));
    }

    // 7
    @Test
    public void createNeedsANameAndWritesTheDeadlineToTheCalendar() {
        // With deadline export on, saving a project with a deadline writes calendar rows through
        // the content resolver.
        TimeEdition.getPrefs().setExportProjektDeadline(true);
        long a = customer("Alpha", false);
        customer("Beta", false);
        // An inactive customer. The spinner below offers only the two active ones.
        customer("Gone", true);
        ProjectActivity list = start(ProjectActivity.class, new Intent());
        list.findViewById(R.id.btn_plus).performClick();
        ProjectCreate form = start(ProjectCreate.class, next(list));

        Button ok = form.findViewById(R.id.cBtnOK);
        EditText name = form.findViewById(R.id.edt_projektname);
        // OK stays disabled while the name is empty and follows each change of the text.
        assertFalse(ok.isEnabled());
        name.setText("Relaunch");
        assertTrue(ok.isEnabled());
        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("Relaunch");

        Spinner customers = form.findViewById(R.id.projekt_sKunde);
        assertEquals(2, customers.getCount());
        customers.setSelection(1);
        // Position 1 is Alpha, whose customer ID must come back as the selected item ID.
        assertEquals(a, customers.getSelectedItemId());

        form.findViewById(R.id.project_deadline).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        // The date pickers are set one by one. The expected value below uses GregorianCalendar,
        // whose months count from 0, so month 5 is June there.
        pick(date, R.id.datetimepicker_jahre, 2030);
        pick(date, R.id.datetimepicker_monate, 5);
        pick(date, R.id.datetimepicker_tage, 15);
        pick(date, R.id.datetimepicker_stunden, 10);
        pick(date, R.id.datetimepicker_minuten, 30);
        pick(date, R.id.datetimepicker_am_pm, 0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        long deadline = new GregorianCalendar(2030, 5, 15, 10, 30, 0).getTimeInMillis();
        assertEquals(new Timestamp(deadline).toShortString(), text(form, R.id.project_deadline));

        form.findViewById(R.id.edt_projectdauer).performClick();
        // Three hours in the duration dialog are stored as 3 × 3600 = 10800 seconds.
        pick(ShadowAlertDialog.getLatestAlertDialog(), R.id.calc_stunden, 3);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        ((CheckBox) form.findViewById(R.id.projekt_erinnerungen)).setChecked(true);
        ((EditText) form.findViewById(R.id.txt_note)).setText("phase 1");
        ok.performClick();

        Projekt p = TableProjects.getProjekt(id("Relaunch"));
        assertEquals(a, p.getCustomerID());
        assertEquals(deadline, p.getDeadline().getTimeInMillis());
        assertEquals(3 * 3600, p.getProjectTime());
        assertEquals(1, p.getmNotify());
        assertEquals("phase 1", p.getNote());
        assertEquals(NICHT_ABGESCHLOSSEN, p.getStatus());
        assertTrue(form.isFinishing());

        List<ShadowContentResolver.InsertStatement> ins = calendar().getInsertStatements();
        // Two inserts. The first is the event, one hour long from the deadline. The second is a
        // reminder 5 minutes before it, tied to the event ID the project stores.
        assertEquals(2, ins.size());
        assertEquals(CalendarContract.Events.CONTENT_URI, ins.get(0).getUri());
        assertEquals(deadline, (long) ins.get(0).getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(deadline + 3600000, (long) ins.get(0).getContentValues().getAsLong(CalendarContract.Events.DTEND));
        assertEquals(Long.valueOf(p.getCalendar_id()), ins.get(1).getContentValues().getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(Integer.valueOf(5), ins.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    // 8
    @Test
    public void editKeepsTheProjectsCustomerAndStoresTheChanges() {
        TimeEdition.getPrefs().setExportProjektDeadline(true);
        customer("Alpha", false);
        long b = customer("Beta", false);
        // Deadline a day ahead, 3600 seconds planned and calendar event ID 42, which the edit must
        // update.
        Projekt.neu("Old", b, "", new Timestamp(System.currentTimeMillis() + 86400000L), 3600, 0, NICHT_ABGESCHLOSSEN, 42);
        long p = id("Old");
        // The to-do plans 7200 seconds, more than the project's 3600, which triggers the warning
        // below.
        TableTodos.insert(new Todo(p, -1, "Design", -1, 7200, null, 0, "", 0));
        // A record on this project lets the test see that renaming reaches stored records.
        long rec = TableRecords.insert(new Aufnahme(b, p, -1, -1, "Beta", "Old", "", "", new Timestamp(0),
                new Timestamp(60000), 0, "", Aufnahme.USE_TASK));

        ProjectActivity act = start(ProjectActivity.class, new Intent());
        longPress(list(act, ProjectTab1.class), 0);
        // Item 0 of the long-press menu opens the edit form, passing the project's customer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent edit = next(act);
        assertEquals(b, edit.getLongExtra("customerID", -1));
        ProjectCreate form = start(ProjectCreate.class, edit);
        assertEquals(b, ((Spinner) form.findViewById(R.id.projekt_sKunde)).getSelectedItemId());
        assertEquals("Old", text(form, R.id.edt_projektname));

        // a planned time below the to-dos' total shows the warning
        form.findViewById(R.id.edt_projectdauer).performClick();
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dauer_dialog_warntext).getVisibility());
        // Dismissed with the negative button, so the planned time stays 3600.
        clickButton(AlertDialog.BUTTON_NEGATIVE);

        ((EditText) form.findViewById(R.id.edt_projektname)).setText("New");
        form.findViewById(R.id.cBtnOK).performClick();

        Projekt saved = TableProjects.getProjekt(p);
        assertEquals("New", saved.getProjektname());
        assertEquals(b, saved.getCustomerID());
        assertEquals(3600, saved.getProjectTime());
        assertEquals("New", TableRecords.getAufnahme(rec).getProjectName());
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 42),
                calendar().getUpdateStatements().get(0).getUri());
    }

    // 9
    @Test
    public void deleteOneConfirmedAndSeveralBySwipeInTheFlatList() {
        long a = customer("Alpha", false);
        // P1 has calendar event ID 9 and a to-do, and is made the current project. Deleting it
        // must clean up all three.
        Projekt.neu("P1", a, "", null, 0, 0, NICHT_ABGESCHLOSSEN, 9);
        long p1 = id("P1");
        long p2 = project("P2", a, NICHT_ABGESCHLOSSEN);
        long p3 = project("P3", a, NICHT_ABGESCHLOSSEN);
        project("P4", a, NICHT_ABGESCHLOSSEN);
        TableTodos.insert(new Todo(p1, -1, "Design", -1, 0, null, 0, "", 0));
        TimeEdition.getPrefs().setAktuelleProjektID(p1);

        ProjectActivity act = start(ProjectActivity.class, new Intent());
        AbsListView l = list(act, ProjectTab1.class);
        // P1 is the oldest and so sits at row 3. Menu item 1 asks before deleting, and the first
        // answer is no.
        longPress(l, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, rows(l).size());
        longPress(l, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickButton(AlertDialog.BUTTON_POSITIVE);

        assertNull(TableProjects.getProjekt(p1));
        assertEquals(0, TableTodos.getTodosFromProjekt(p1, Todo.Status.ALLE, "").getCount());
        assertEquals(-1, TimeEdition.getPrefs().getAktuelleProjektID());
        assertTrue(calendar().getDeletedUris().contains(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 9)));
        assertEquals(Arrays.asList("P4", "P3", "P2"), rows(l));

        // All rows are visible, so child indexes match rows. Swiping rows 1 and 2 (P3 and P2)
        // marks both, and the delete button shows the count.
        swipe(l, 1);
        swipe(l, 2);
        Button delete = act.findViewById(R.id.btn_delete);
        assertEquals(act.getString(R.string.deleteCap) + " (2)", delete.getText().toString());
        delete.performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(TableProjects.getProjekt(p2));
        assertNull(TableProjects.getProjekt(p3));
        assertEquals(Arrays.asList("P4"), rows(l));
    }

    // 9
    @Test
    public void deleteSeveralBySwipeInTheGroupedList() {
        long a = customer("Alpha", false), b = customer("Beta", false);
        long a1 = project("A1", a, NICHT_ABGESCHLOSSEN);
        long b1 = project("B1", b, NICHT_ABGESCHLOSSEN);
        project("B2", b, NICHT_ABGESCHLOSSEN);

        ProjectSidebarActivity act = start(ProjectSidebarActivity.class, new Intent());
        ExpandableListView l = (ExpandableListView) page(act, ProjectSidebarTab1.class);
        // With both groups expanded the flat children are Alpha, A1, Beta, B1 and B2, so indexes 1
        // and 3 are A1 and B1.
        l.expandGroup(0);
        l.expandGroup(1);
        idle();
        swipe(l, 1);
        swipe(l, 3);
        act.findViewById(R.id.btn_delete).performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);

        assertNull(TableProjects.getProjekt(a1));
        assertNull(TableProjects.getProjekt(b1));
        // Alpha's group disappears along with its last project.
        assertEquals("Beta: B2;", tree(act, ProjectSidebarTab1.class));
    }

    // 10
    @Test
    public void closeAndReopenMoveTheProjectAndClosingClearsTheCurrentOne() {
        long a = customer("Alpha", false);
        long p = project("P1", a, NICHT_ABGESCHLOSSEN);
        TimeEdition.getPrefs().setAktuelleProjektID(p);
        ProjectActivity act = start(ProjectActivity.class, new Intent());
        String none = act.getString(R.string.no_project_available_msg);

        longPress(list(act, ProjectTab1.class), 0);
        // Menu item 2 closes an open project, clears it as current and moves it to the second tab.
        // An empty tab shows the no-project message as its only row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(ABGESCHLOSSEN, TableProjects.getProjekt(p).getStatus());
        assertEquals(-1, TimeEdition.getPrefs().getAktuelleProjektID());
        assertEquals(Arrays.asList(none), rows(list(act, ProjectTab1.class)));
        assertEquals(Arrays.asList("P1"), rows(list(act, ProjectTab2.class)));

        longPress(list(act, ProjectTab2.class), 0);
        // The same menu item on the second tab reopens the project.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(NICHT_ABGESCHLOSSEN, TableProjects.getProjekt(p).getStatus());
        assertEquals(Arrays.asList("P1"), rows(list(act, ProjectTab1.class)));
        assertEquals(Arrays.asList(none), rows(list(act, ProjectTab2.class)));
    }

    // 11
    @Test
    public void reminderShowsOnlyForOpenProjectsWithReminderWhoseStartFallsWithinTheLeadTime() {
        TimeEdition.getPrefs().setSpNotify(5); // one day
        long a = customer("Alpha", false);
        long now = System.currentTimeMillis();
        // Each project plans 2 hours. Taking the start as the deadline minus the planned time, Due
        // starts in 1 hour, within the day of lead time, and has reminders on while open. Silent
        // has reminders off and Closed is finished. Later starts about 2 days 22 hours ahead, and
        // Past started an hour ago.
        Projekt.neu("Due", a, "", new Timestamp(now + 3 * 3600000L), 2 * 3600, 1, NICHT_ABGESCHLOSSEN, -1);
        Projekt.neu("Silent", a, "", new Timestamp(now + 3 * 3600000L), 2 * 3600, 0, NICHT_ABGESCHLOSSEN, -1);
        Projekt.neu("Closed", a, "", new Timestamp(now + 3 * 3600000L), 2 * 3600, 1, ABGESCHLOSSEN, -1);
        Projekt.neu("Later", a, "", new Timestamp(now + 3 * 86400000L), 2 * 3600, 1, NICHT_ABGESCHLOSSEN, -1);
        Projekt.neu("Past", a, "", new Timestamp(now + 3600000L), 2 * 3600, 1, NICHT_ABGESCHLOSSEN, -1);
        ProjectActivity act = start(ProjectActivity.class, new Intent());

        ProjectNotify.pNotification(act);

        List<String> shown = new ArrayList<>();
        // Every shown dialog is collected, so any second reminder would fail the check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        }
        assertEquals(Arrays.asList(String.format(act.getString(R.string.project_notify), "Due")), shown);
    }

    // 11
    @Test
    public void reminderShowsForAProjectOfMoreThan600Hours() {
        TimeEdition.getPrefs().setSpNotify(5); // one day
        long a = customer("Alpha", false);
        // 700 hours planned with the deadline 703 hours ahead puts the start 3 hours away, inside
        // the day of lead time.
        Projekt.neu("Long", a, "", new Timestamp(System.currentTimeMillis() + 703 * 3600000L), 700 * 3600, 1, NICHT_ABGESCHLOSSEN, -1);
        ProjectActivity act = start(ProjectActivity.class, new Intent());

        ProjectNotify.pNotification(act);

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shown);
        assertEquals(String.format(act.getString(R.string.project_notify), "Long"), String.valueOf(shadowOf(shown).getMessage()));
    }

    // ---- helpers ----

    private static long customer(String name, boolean inactive) {
        // Reads column 0 of the first cursor row as the new customer's ID. This relies on the
        // cursor listing the newest customer first.
        Kunde.neu(name, "", "", "", "", "", new Color("gray"), inactive, "", "", "");
        Cursor c = TableCustomers.getKundenCursor();
        c.moveToFirst();
        return c.getLong(0);
    }

    private static long project(String name, long customer, Projekt.Status status) {
        // Creates the project with no deadline, planned time or reminder, and with calendar ID -1.
        Projekt.neu(name, customer, "", null, 0, 0, status, -1);
        return id(name);
    }

    private static long id(String name) {
        // Finds the project through the name search and takes column 0 of the first match as its
        // ID.
        Cursor c = TableProjects.getProjekteCursor(Projekt.Status.ALLE, name);
        c.moveToFirst();
        return c.getLong(0);
    }

    private static Intent pick(long customer) {
        return new Intent().putExtra("select", true).putExtra("customerID", customer);
    }

    private static <T extends AppCompatActivity> T start(Class<T> c, Intent intent) {
        // setup() runs create, start and resume before the looper is idled.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper by one second so delayed work runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent next(AppCompatActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Types a search and counts the windows of read rows (cursor windows) that it leaves open. */
    private static int leftOpenBySearch(AppCompatActivity a, String search) {
        a.findViewById(R.id.btn_suchfilter).performClick();
        // Reset before typing so only this search is counted. Each CloseGuard error whose message
        // names CursorWindow counts as one left open.
        ShadowCloseGuard.reset();
        ((EditText) a.findViewById(R.id.active_task_search)).setText(search);
        idle();
        int open = 0;
        for (Throwable t : ShadowCloseGuard.getErrors())
            if (t.getMessage().contains("CursorWindow")) open++;
        return open;
    }

    private static void pick(AlertDialog dialog, int picker, int value) {
        ((NumberPicker) dialog.findViewById(picker)).setValue(value);
    }

    private static ShadowContentResolver calendar() {
        return shadowOf(TimeEdition.getInstance().getContentResolver());
    }

    private static View page(AppCompatActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of the given tab class, or fails the test.
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static AbsListView list(AppCompatActivity a, Class<? extends Fragment> tab) {
        // The list is the first child of the tab's container view.
        return (AbsListView) ((ViewGroup) page(a, tab).findViewById(R.id.fragment_tab_id)).getChildAt(0);
    }

    private static View shown(AppCompatActivity a, long projectID) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Detail pages are told apart by the projectID in their arguments.
            if (f.getArguments() != null && f.getArguments().getLong("projectID") == projectID) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + projectID);
    }

    private static String text(Object root, int id) {
        // Accepts either a view or an activity as the root.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((AppCompatActivity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<String> rows(AbsListView l) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(l.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static String tree(AppCompatActivity a, Class<? extends Fragment> tab) {
        ExpandableListAdapter ad = ((ExpandableListView) page(a, tab)).getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            s.append(ad.getGroup(g)).append(':');
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                s.append(' ').append(ad.getChild(g, c));
            }
            s.append(';');
        }
        return s.toString();
    }

    private static void tap(AbsListView l, int pos) {
        // Goes through the list's own item-click path. Subtracting the first visible position
        // turns an adapter position into a child index.
        l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
        idle();
    }

    private static void longPress(AbsListView l, int pos) {
        // Calls the long-click listener directly rather than by touch, then idles so the menu
        // dialog is shown.
        AdapterView.OnItemLongClickListener listener = l.getOnItemLongClickListener();
        listener.onItemLongClick(l, l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
        idle();
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One event per call, with the down time equal to the event time. The looper is idled
        // after each event.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /**
     * Swipes the row at this child index to the right, in screen coordinates as the swipe
     * listeners read them.
     */
    private static void swipe(AbsListView l, int child) {
        View row = l.getChildAt(child);
        int[] xy = at(row);
        // Vertical middle of the row. The swipe starts 5 px in from its left edge and moves 145 px
        // to the right.
        float y = xy[1] + row.getHeight() / 2f;
        touch(l, MotionEvent.ACTION_DOWN, xy[0] + 5, y);
        touch(l, MotionEvent.ACTION_MOVE, xy[0] + 150, y);
        touch(l, MotionEvent.ACTION_UP, xy[0] + 150, y);
    }

    @Test
    public void aShortSwipeInTheGroupedListSnapsTheRowBack() {
        project("A1", customer("Alpha", false), NICHT_ABGESCHLOSSEN);
        ProjectSidebarActivity act = start(ProjectSidebarActivity.class, new Intent());
        ExpandableListView l = (ExpandableListView) page(act, ProjectSidebarTab1.class);
        l.expandGroup(0);
        idle();
        // Child 1 of the expanded list is the first project row, and its first child is the view
        // that moves.
        View row = ((ViewGroup) l.getChildAt(1)).getChildAt(0);
        int[] xy = at(row);
        float y = xy[1] + row.getHeight() / 2f;
        touch(l, MotionEvent.ACTION_DOWN, xy[0] + 5, y);
        // Only 30 px to the right, far less than the 145 px of swipe().
        touch(l, MotionEvent.ACTION_MOVE, xy[0] + 35, y);
        touch(l, MotionEvent.ACTION_UP, xy[0] + 35, y);
        // The row's translation is back at 0 after the touch ends.
        assertEquals(0, row.getTranslationX(), 0);
    }
}
