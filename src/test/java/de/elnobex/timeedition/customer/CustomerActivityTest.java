/*
 * Builds the customer activities under Robolectric and drives them through clicks, simulated
 * touches and dialog buttons. Each test then checks both the views and the customer, project,
 * to-do and record tables. Helpers insert customers and return their ids, find each tab's
 * ListView, and send MotionEvents or pick dialog items. A nested ContentProvider answers contact
 * queries from an in-memory SQLite table, so the contact import runs through the real
 * ContentResolver path.
 */
package de.elnobex.timeedition.customer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

/**
 * The customer screens as a user drives them: one test a job of the customer list, its details
 * pager and its create/edit form.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

	@Before
	public void setUp() {
		// Empties the tables so ids and list contents start fresh for each test.
		DatenbankManager.reset();
	}

	/**
	 * Inserts a customer with colour "blau1" and returns its id. With duplicate names, idOf
	 * returns the first matching row.
	 */
	private static long kunde(String name, boolean inactive) {
		Kunde.neu(name, "", "", "", "", "", new Color("blau1"), inactive, "", "", "");
		return idOf(name, inactive);
	}

	private static long idOf(String name, boolean inactive) {
		// The first argument is 0 for the inactive list and 1 for the active one; the name filters
		// the rows, and column 0 holds the id.
		Cursor c = TableCustomers.getKundenCursor(inactive ? 0 : 1, name);
		c.moveToFirst();
		return c.getLong(0);
	}

	/**
	 * The "select" extra opens the list for picking a customer instead of browsing. Idling runs
	 * the tasks posted during setup, so the lists are filled before they are used.
	 */
	private static CustomerActivity open(boolean select) {
		CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class,
				new Intent().putExtra("select", select)).setup().get();
		idle(0);
		return a;
	}

	private static ListView list(CustomerActivity a, int page) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
		// ListView is the first child of the fragment's R.id.fragment_tab_id layout.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":" + page);
		return (ListView) ((LinearLayout) f.getView().findViewById(R.id.fragment_tab_id)).getChildAt(0);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due by then. Zero runs only
		// what is already due; 500 lets half-second delays pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(Activity a, int action, float x, float y) {
		// Down time and event time are the same uptime, and meta state is 0.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Long-presses row pos and picks item of the menu that opens. */
	private static void longPress(ListView l, int pos, int item) {
		// Calls the long-click listener directly instead of timing a press, then picks the item of
		// the menu dialog. In these tests item 0 edits, 1 deletes and 2 toggles inactive.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos), pos, l.getAdapter().getItemId(pos));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(0);
	}

	private static void confirm() {
		// Presses the positive button of the newest dialog, which is the confirmation the delete
		// paths open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires the view's text watchers, which is what the search filter and the OK button
	 * react to.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@Test
	public void browseShowsActiveAndInactiveOnTwoTabs() {
		kunde("Alpha", false);
		CustomerActivity a = open(false);
		assertEquals("Alpha", list(a, 0).getAdapter().getItem(0));
		// An empty tab holds a single placeholder row, so the count less footers is 1 and that row
		// is the "no customer" text.
		assertEquals(1, list(a, 1).getAdapter().getCount() - list(a, 1).getFooterViewsCount());
		assertEquals(a.getString(R.string.no_customer_available), list(a, 1).getAdapter().getItem(0));

		// Tapping the inactive header moves the pager to page 1 and turns the header text white.
		a.findViewById(R.id.cInactiveClick).performClick();
		idle(500);
		assertEquals(1, CustomerActivity.viewPager.getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.cInactive)).getCurrentTextColor());
	}

	@Test
	public void searchNarrowsBothTabsAndBackClosesItFirst() {
		kunde("Alpha", false);
		kunde("Beta", false);
		kunde("Alfons", true);
		kunde("Bruno", true);
		CustomerActivity a = open(false);
		a.findViewById(R.id.btn_suchfilter).performClick();
		idle(500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.active_task_search).getVisibility());

		// "Al" keeps Alpha on the active tab and Alfons on the inactive one; Beta and Bruno drop
		// out.
		type(a, R.id.active_task_search, "Al");
		assertEquals(Arrays.asList("Alpha"), a.adapt1.getList());
		assertEquals(Arrays.asList("Alfons"), a.adapt2.getList());

		// The first back press only closes the search: the header returns and both active
		// customers are listed again. The second back press finishes the activity.
		a.onBackPressed();
		idle(500);
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cHead).getVisibility());
		assertEquals(2, a.adapt1.getCount());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickMakesTheTappedCustomerCurrent() {
		long old = kunde("Alt", false);
		long picked = kunde("Neu", false);
		kunde("Ruhend", true);
		TimeEdition.getPrefs().setAktuelleKundenID(old);
		// Any project id other than -1; picking a customer must reset it to -1.
		TimeEdition.getPrefs().setAktuelleProjektID(7);
		CustomerActivity a = open(true);

		ListView inactive = list(a, 1);
		// A tap on the inactive tab neither picks the customer nor closes the screen.
		inactive.performItemClick(inactive.getChildAt(0), 0, inactive.getAdapter().getItemId(0));
		assertFalse(a.isFinishing());

		ListView l = list(a, 0);
		// Lists show the newest customer first, so row 0 is "Neu".
		l.performItemClick(l.getChildAt(0), 0, l.getAdapter().getItemId(0));
		assertEquals(picked, TimeEdition.getPrefs().getAktuelleKundenID());
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleProjektID());
		assertTrue(a.isFinishing());
	}

	@Test
	public void reorderByDraggingTheHandleIsKept() {
		kunde("A", false);
		kunde("B", false);
		kunde("C", false);
		CustomerActivity a = open(true);
		ListView l = list(a, 0);
		// Newest first: C was added last.
		assertEquals(Arrays.asList("C", "B", "A"), a.adapt1.getList());

		int[] p = new int[2];
		l.getChildAt(0).findViewById(R.id.imageView).getLocationInWindow(p);
		int rowHeight = l.getChildAt(0).getHeight();
		// Presses C's drag handle (R.id.imageView) and moves three row heights down in 10 px
		// steps, idling 20 ms after each so the list can follow. C ends below A.
		touch(a, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5);
		for (int dy = 10; dy <= rowHeight * 3; dy += 10) {
			touch(a, MotionEvent.ACTION_MOVE, p[0] + 5, p[1] + 5 + dy);
			idle(20);
		}
		touch(a, MotionEvent.ACTION_UP, p[0] + 5, p[1] + 5 + rowHeight * 3);
		idle(0);
		assertEquals(Arrays.asList("B", "A", "C"), a.adapt1.getList());

		a.finish();
		// A freshly opened list must show the same order, so the new order was stored.
		assertEquals(Arrays.asList("B", "A", "C"), open(true).adapt1.getList());
	}

	@Test
	public void detailsPageThroughCustomersEditAndGoHome() {
		kunde("A", false);
		long b = kunde("B", false);
		kunde("C", true);
		CustomerActivity a = open(false);
		ListView l = list(a, 0);
		// The active list reads B, A, so row 1 is A, and the details pager opens on A.
		l.performItemClick(l.getChildAt(1), 1, l.getAdapter().getItemId(1));
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		CustomerSwipeActivity s = Robolectric.buildActivity(CustomerSwipeActivity.class, started.intent).setup().get();
		idle(0);
		assertEquals("A", shownName(s));

		s.mViewPager.setCurrentItem(0);
		idle(500);
		assertEquals("B", shownName(s));
		// C is inactive, so the details pager pages only through the two active customers.
		assertEquals(2, s.mViewPager.getAdapter().getCount());

		s.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(s).getNextStartedActivity();
		assertEquals(b, edit.getLongExtra("customerID", -1));
		// The edit button opens the form with the shown customer's id and the edit action.
		assertEquals(CustomerCreate.customeractions.bearbeiten, edit.getSerializableExtra("action"));

		a.findViewById(R.id.btn_suchfilter).performClick();
		idle(500);
		// With the search narrowed to "A", row 0 is A, and the pager opened from it still shows A.
		type(a, R.id.active_task_search, "A");
		l.performItemClick(l.getChildAt(0), 0, l.getAdapter().getItemId(0));
		CustomerSwipeActivity found = Robolectric.buildActivity(CustomerSwipeActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		idle(0);
		assertEquals("A", shownName(found));

		s.findViewById(R.id.btn_home).performClick();
		assertTrue(s.isFinishing());
		// The home button's result is handed back to the list, which then finishes too, so both
		// screens close.
		shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertTrue(a.isFinishing());
	}

	private static String shownName(CustomerSwipeActivity s) {
		// The details pager uses R.id.pager, so the shown fragment is the one tagged with the
		// current item.
		Fragment f = s.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + s.mViewPager.getCurrentItem());
		return ((TextView) f.getView().findViewById(R.id.cName)).getText().toString();
	}

	@Test
	public void createFromTheInactiveTabChecksNameAndMail() {
		CustomerActivity a = open(false);
		// With no customers an alert opens over the list; its negative button closes it before the
		// test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		a.findViewById(R.id.cInactiveClick).performClick();
		idle(500);
		a.findViewById(R.id.btn_plus).performClick();
		CustomerCreate c = Robolectric.buildActivity(CustomerCreate.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View ok = c.findViewById(R.id.cBtnOK);
		// OK stays disabled until the name field has text.
		assertFalse(ok.isEnabled());

		type(c, R.id.txt_name, "Neu");
		assertTrue(ok.isEnabled());
		// "kein@mail" has no dot in its domain and is refused: the field gets an error and no row
		// is written.
		type(c, R.id.txt_email, "kein@mail");
		ok.performClick();
		assertNotNull(((TextView) c.findViewById(R.id.txt_email)).getError());
		assertEquals(0, TableCustomers.getKundenCursor().getCount());

		type(c, R.id.txt_email, "neu@example.de");
		// The colour picked here is stored as "blau1".
		c.findViewById(R.id.cColor3).performClick();
		ok.performClick();
		assertTrue(c.isFinishing());
		// The form was opened from the inactive tab, so the new customer is read from the inactive
		// list (0).
		Cursor cursor = TableCustomers.getKundenCursor(0, "");
		assertTrue(cursor.moveToFirst());
		Kunde k = TableCustomers.getKunde(cursor.getLong(0));
		assertEquals("Neu", k.getName());
		assertEquals("neu@example.de", k.getEmail());
		assertEquals("blau1", k.getColor().getDB_Name());
	}

	@Test
	public void createTakesAMailWithPlusAndHyphen() {
		CustomerCreate c = Robolectric.buildActivity(CustomerCreate.class,
				new Intent().putExtra("action", CustomerCreate.customeractions.neu)).setup().get();
		type(c, R.id.txt_name, "Neu");
		// A plus in the local part and a hyphen in the domain must pass the mail check.
		type(c, R.id.txt_email, "anna+rechnung@mein-buero.de");
		c.findViewById(R.id.cBtnOK).performClick();
		assertTrue(c.isFinishing());
		assertEquals("anna+rechnung@mein-buero.de", TableCustomers.getKunde(idOf("Neu", false)).getEmail());
	}

	@Test
	public void editFillsTheFormAndRenamesTheCustomerInRecords() {
		// The fields are name, contact person, street, city, postcode, phone, colour, inactive,
		// country, mail and one more text.
		Kunde.neu("Alt", "Frau Meier", "Weg 1", "Bonn", "53111", "0228", new Color("gruen2"), false, "DE", "alt@example.de", "");
		long id = idOf("Alt", false);
		// Records keep the customer's name as text; renaming the customer must update it.
		long record = TableRecords.insert(new Aufnahme(id, -1, -1, -1, "Alt", "P", "T", "", new Timestamp(1000),
				new Timestamp(2000), 0, "", Aufnahme.USE_TASK));
		CustomerActivity a = open(false);
		longPress(list(a, 0), 0, 0);
		CustomerCreate c = Robolectric.buildActivity(CustomerCreate.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Alt", text(c, R.id.txt_name));
		assertEquals("Frau Meier", text(c, R.id.txt_ansprechperson));
		assertEquals("53111", text(c, R.id.txt_plz));

		// Clearing the name disables OK again.
		type(c, R.id.txt_name, "");
		assertFalse(c.findViewById(R.id.cBtnOK).isEnabled());
		type(c, R.id.txt_name, "Neu");
		c.findViewById(R.id.cBtnOK).performClick();
		assertTrue(c.isFinishing());
		Kunde k = TableCustomers.getKunde(id);
		assertEquals("Neu", k.getName());
		// Saving the edit keeps the stored colour "gruen2".
		assertEquals("gruen2", k.getColor().getDB_Name());
		assertEquals("Neu", TableRecords.getAufnahme(record).getCustomerName());
	}

	/** The phone's contacts: one SQLite table of data rows, queried with the selection as given. */
	public static class Contacts extends ContentProvider {
		/**
		 * create(null) opens an in-memory database that lasts as long as the provider.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// Contact 7 gets three data rows, one per mimetype, with its value in data1 and the
			// same name and phone flag on every row.
			db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, display_name TEXT, has_phone_number TEXT)");
			String[][] rows = {{Phone.CONTENT_ITEM_TYPE, "0228 123"}, {Organization.CONTENT_ITEM_TYPE, "Muster GmbH"}, {Email.CONTENT_ITEM_TYPE, "erika@muster.de"}};
			for (String[] r : rows)
				db.execSQL("INSERT INTO data VALUES (7, ?, ?, 'Erika Muster', '1')", r);
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A contacts/<id> URI returns one row for that contact, with contact_id as _id. Other
			// URIs ending in "phones" or "emails" add a mimetype filter in front of the caller's
			// selection; any other URI runs the selection as given.
			String last = uri.getLastPathSegment();
			Cursor c;
			if (uri.getPathSegments().get(0).equals("contacts"))
				c = db.query("data", new String[]{"contact_id AS _id", "display_name", "has_phone_number"}, "contact_id = ?", new String[]{last}, "contact_id", null, null);
			else {
				String type = last.equals("phones") ? Phone.CONTENT_ITEM_TYPE : last.equals("emails") ? Email.CONTENT_ITEM_TYPE : null;
				// The caller's selection is wrapped in parentheses so an OR inside it cannot
				// bypass the mimetype filter.
				c = db.query("data", projection, type == null ? selection : "mimetype = " + DatabaseUtils.sqlEscapeString(type) + " AND (" + selection + ")", args, null, null, order);
			}
			// copied as it comes from the provider's process, whose column lookup ignores case
			MatrixCursor m = new MatrixCursor(c.getColumnNames());
			// Copies every column of every row as a string into a MatrixCursor, then closes the
			// SQLite cursor.
			while (c.moveToNext()) {
				String[] row = new String[c.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = c.getString(i);
				m.addRow(row);
			}
			c.close();
			return m;
		}

		/**
		 * The form only reads contacts, so the write operations do nothing.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void importFillsTheFormFromThePickedContact() {
		ProviderInfo info = new ProviderInfo();
		// Registering under the contacts authority routes the form's ContentResolver queries for
		// contact URIs to this provider.
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);
		CustomerCreate c = Robolectric.buildActivity(CustomerCreate.class, new Intent()
				.putExtra("action", CustomerCreate.customeractions.importKunde).putExtra("inactive", true)).setup().get();
		// The import action starts a contact pick on the contacts URI at once.
		Intent pick = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

		// Returns contact 7 as the picked contact.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// The organization becomes the customer name, and the display name becomes the contact
		// person.
		assertEquals("Muster GmbH", text(c, R.id.txt_name));
		assertEquals("Erika Muster", text(c, R.id.txt_ansprechperson));
		assertEquals("0228 123", text(c, R.id.txt_telefon));
		assertEquals("erika@muster.de", text(c, R.id.txt_email));
		c.findViewById(R.id.cBtnOK).performClick();
		assertTrue(c.isFinishing());
		// The "inactive" extra makes the imported customer inactive.
		assertTrue(TableCustomers.getKunde(idOf("Muster GmbH", true)).isInactive());
	}

	@Test
	public void deleteOneTakesItsProjectsAndTodos() {
		long id = kunde("Weg", false);
		kunde("Bleibt", false);
		Projekt.neu("P", id, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Cursor p = TableProjects.getProjekteCursor(Projekt.Status.ALLE, id, "");
		p.moveToFirst();
		long projekt = p.getLong(0);
		// A to-do on the customer's project, to check that deleting the customer removes it too.
		TableTodos.insert(new Todo(projekt, -1, "T", 0, 0, null, 0, "", 0));
		CustomerActivity a = open(false);
		// The list reads Bleibt, Weg; row 1 is Weg, and item 1 deletes it once confirmed.
		longPress(list(a, 0), 1, 1);
		confirm();
		assertNull(TableCustomers.getKunde(id));
		assertEquals(Arrays.asList("Bleibt"), a.adapt1.getList());
		// The customer's projects and their to-dos are gone as well.
		assertEquals(0, TableProjects.getProjekteCursor(Projekt.Status.ALLE, id, "").getCount());
		assertEquals(0, TableTodos.getTodosFromProjekt(projekt, Todo.Status.ALLE, "").getCount());
	}

	@Test
	public void swipeSelectsSeveralForDeleteAndXCancels() {
		kunde("A", false);
		kunde("B", false);
		kunde("C", false);
		CustomerActivity a = open(false);
		ListView l = list(a, 0);
		// A swipe on a row selects it and shows the delete bar.
		swipe(a, l.getChildAt(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_delete).getVisibility());
		// The cancel button hides the bar and empties the selection.
		a.findViewById(R.id.btn_selectCancel).performClick();
		idle(500);
		assertEquals(View.GONE, a.findViewById(R.id.layout_delete).getVisibility());
		assertTrue(a.adapt1.getSelectedList().isEmpty());

		// Selects C and B (rows 0 and 1); the delete button shows the count, and deleting leaves
		// only A.
		swipe(a, list(a, 0).getChildAt(0));
		swipe(a, list(a, 0).getChildAt(1));
		assertEquals(a.getString(R.string.deleteCap) + " (2)", text(a, R.id.btn_delete));
		a.findViewById(R.id.btn_delete).performClick();
		confirm();
		assertEquals(Arrays.asList("A"), a.adapt1.getList());
		assertEquals(1, TableCustomers.getKundenCursor().getCount());
	}

	@Test
	@Config(qualifiers = "w1000dp")
	public void aTouchFarRightDoesNotStopLaterSwipes() {
		kunde("A", false);
		CustomerActivity a = open(false);
		int[] p = new int[2];
		list(a, 0).getChildAt(0).getLocationInWindow(p);
		touch(a, MotionEvent.ACTION_DOWN, 950, p[1] + 10);
		touch(a, MotionEvent.ACTION_UP, 950, p[1] + 10);
		idle(500);
		// After the touch at the far right, a normal swipe must still select the row.
		swipe(a, list(a, 0).getChildAt(0));
		assertEquals(1, a.adapt1.getSelectedList().size());
	}

	private static void swipe(CustomerActivity a, View row) {
		int[] p = new int[2];
		row.getLocationInWindow(p);
		// Starts 20 px into the row, moves 12 px and then 90 px right, and lifts there; the 500 ms
		// idle lets the row settle.
		float x = p[0] + 20, y = p[1] + 10;
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		touch(a, MotionEvent.ACTION_MOVE, x + 12, y);
		touch(a, MotionEvent.ACTION_MOVE, x + 90, y);
		touch(a, MotionEvent.ACTION_UP, x + 90, y);
		idle(500);
	}

	@Test
	public void setInactiveMovesTheCustomerAndClearsTheCurrentOne() {
		long id = kunde("A", false);
		TimeEdition.getPrefs().setAktuelleKundenID(id);
		CustomerActivity a = open(false);
		// Item 2 moves the customer to the inactive tab and clears the current customer to -1.
		longPress(list(a, 0), 0, 2);
		assertEquals(Arrays.asList("A"), a.adapt2.getList());
		assertTrue(TableCustomers.getKunde(id).isInactive());
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleKundenID());

		// The same item on the inactive tab makes the customer active again.
		longPress(list(a, 1), 0, 2);
		assertEquals(Arrays.asList("A"), a.adapt1.getList());
		assertFalse(TableCustomers.getKunde(id).isInactive());
	}
}
