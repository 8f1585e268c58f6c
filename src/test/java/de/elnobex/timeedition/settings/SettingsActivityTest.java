/*
 * Tests the settings screen. Spinner and switch choices must land in TimeEdition's prefs and show
 * again in a new instance, and deadline export needs a Google account. It also covers the database
 * reset, backup and restore through FileExplorer, the hand-over to a second app package, and the
 * help dialog and its links. setUp pins external storage to the first test's directory, removes
 * the backup folder and resets the database, so each test starts with no backup files and empty
 * tables. Each test builds a fresh SettingsActivity through start() and drives it with clicks,
 * using click() for dialog buttons.
 */
package de.elnobex.timeedition.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableFilter;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.help.KJHelpWebView;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Filter;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	// Export keeps the first test's storage path in statics: every test uses that storage.
	private static File storage;

	@Before
	public void setUp() {
		// The directory is captured once and reapplied before each test through ShadowEnvironment,
		// so backupFolder() and the app's export code name the same place.
		if (storage == null) storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		// Removing old backups keeps counts like the single file in
		// emptyBackupNameFallsBackToTimestamp exact.
		delete(backupFolder());
		DatenbankManager.reset();
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory; listFiles returns
	 * null for a plain or missing file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) delete(in[i]);
		f.delete();
	}

	private static void click(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		// Draining the looper lets work posted by the button's listener finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SettingsActivity start() {
		// setup() runs create, start and resume; each call gives a new instance that reads its
		// state from the prefs.
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static int imageOf(Activity a, int id) {
		// getCreatedFromResId returns the drawable resource the image came from, which tells the
		// switch's on or off picture apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void spinnerChoicesAreStoredAndShownAgain() {
		SettingsActivity a = start();
		// Without a stored choice the work-unit spinner shows "8".
		assertEquals("8", ((Spinner) a.findViewById(R.id.sp_arbeitseinheiten)).getSelectedItem());
		((Spinner) a.findViewById(R.id.sp_arbeitseinheiten)).setSelection(23);
		((Spinner) a.findViewById(R.id.sp_project_notify)).setSelection(7);
		((Spinner) a.findViewById(R.id.sp_todo_notify)).setSelection(1);
		// Lets the spinners' selection callbacks run before the prefs are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Work-unit position 23 shows the item "24" and stores 24, while the two notify spinners
		// store their position as is (7 and 1).
		assertEquals(24, TimeEdition.getPrefs().getSpArbeitseinheiten());
		assertEquals(7, TimeEdition.getPrefs().getSpNotify());
		assertEquals(1, TimeEdition.getPrefs().getTodoNotify());

		SettingsActivity again = start();
		// The new instance selects the stored values again, and building it does not overwrite the
		// stored 24.
		assertEquals("24", ((Spinner) again.findViewById(R.id.sp_arbeitseinheiten)).getSelectedItem());
		assertEquals(7, ((Spinner) again.findViewById(R.id.sp_project_notify)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) again.findViewById(R.id.sp_todo_notify)).getSelectedItemPosition());
		assertEquals(24, TimeEdition.getPrefs().getSpArbeitseinheiten());
	}

	@Test
	public void switchesAreStoredAndUseTaskOffersHelp() {
		SettingsActivity a = start();
		a.findViewById(R.id.switchDayHour).performClick();
		a.findViewById(R.id.switchUseTask).performClick();
		assertTrue(TimeEdition.getPrefs().getShowDays());
		assertTrue(TimeEdition.getPrefs().isTaskUsed());
		assertEquals(R.drawable.switch_button_on, imageOf(a, R.id.switchDayHour));
		assertEquals(R.drawable.switch_button_on, imageOf(a, R.id.switchUseTask));
		// Turning "use task" on also opens a help dialog; the negative button only closes it.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(a.getString(R.string.help_dialog_text), shadowOf(help).getMessage());
		click(help, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(help.isShowing());

		SettingsActivity again = start();
		assertEquals(R.drawable.switch_button_on, imageOf(again, R.id.switchDayHour));
		assertEquals(R.drawable.switch_button_on, imageOf(again, R.id.switchUseTask));
		// A second click on each switch turns it off again, in prefs and picture.
		again.findViewById(R.id.switchUseTask).performClick();
		again.findViewById(R.id.switchDayHour).performClick();
		assertFalse(TimeEdition.getPrefs().isTaskUsed());
		assertFalse(TimeEdition.getPrefs().getShowDays());
		assertEquals(R.drawable.switch_button_off, imageOf(again, R.id.switchUseTask));
		assertEquals(R.drawable.switch_button_off, imageOf(again, R.id.switchDayHour));
	}

	@Test
	public void deadlineExportNeedsGoogleAccount() {
		SettingsActivity a = start();
		// With no account on the device, the click keeps the export off and asks instead; the
		// positive button opens the system screen for adding an account.
		a.findViewById(R.id.switchProjektDeadlineExport).performClick();
		assertFalse(TimeEdition.getPrefs().isExportProjektDeadline());
		assertEquals(R.drawable.switch_button_off, imageOf(a, R.id.switchProjektDeadlineExport));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, add.getAction());
		// An OK result from that screen turns the export on.
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
		assertTrue(TimeEdition.getPrefs().isExportProjektDeadline());
		assertEquals(R.drawable.switch_button_on, imageOf(a, R.id.switchProjektDeadlineExport));

		TimeEdition.getPrefs().setExportProjektDeadline(false);
		// Once a com.google account exists, the click turns the export on directly and starts no
		// activity.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ich@example.com", "com.google"));
		SettingsActivity again = start();
		again.findViewById(R.id.switchProjektDeadlineExport).performClick();
		assertTrue(TimeEdition.getPrefs().isExportProjektDeadline());
		assertEquals(R.drawable.switch_button_on, imageOf(again, R.id.switchProjektDeadlineExport));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/**
	 * Puts one row into each table, each with id 1, and a record of exactly one hour
	 * (1700003600000 − 1700000000000 = 3600000 ms).
	 */
	private static void fillDatabase(String name) {
		Kunde.neu(name, "", "", "", "", "", new Color("gray"), false, "", "", "");
		Projekt.neu("Projekt " + name, 1, "", null, 0, 0, Projekt.Status.NICHT_ABGESCHLOSSEN, -1);
		Task.neu("Task " + name, "", 50, false);
		TableTodos.insert(new Todo(1, 1, "Todo " + name, 50, 0, null, 0, "", 0));
		TableRecords.insert(new Aufnahme(1, 1, 1, -1, name, "Projekt " + name, "Task " + name, "",
				new Timestamp(1700000000000L), new Timestamp(1700003600000L), 50, "Notiz " + name, Aufnahme.USE_TASK));
		Filter.neu(1, "Filter " + name, 1, 1, 1, 1, -1, 0, -1, 0, "", 0, "", 0, -1, 0);
	}

	/**
	 * Reads the row count and closes the cursor.
	 */
	private static int count(android.database.Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void resetEmptiesTablesAndClearsSelection() {
		fillDatabase("Alt");
		TimeEdition.getPrefs().setAktuelleKundenID(1);
		TimeEdition.getPrefs().setCustomerFilterActive(true);
		SettingsActivity a = start();
		a.findViewById(R.id.datenbankReseten).performClick();
		// Cancelling the reset leaves the data in place.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Alt", TableCustomers.getKunde(1).getName());
		a.findViewById(R.id.datenbankReseten).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count(TableCustomers.getKundenCursor()));
		assertEquals(0, count(TableProjects.getProjekteCursor(Projekt.Status.ALLE, "")));
		assertEquals(0, count(TableTasks.getAllTasks()));
		assertEquals(0, count(TableTodos.getAllTodos(Todo.Status.ALLE, "")));
		assertNull(TableRecords.getAufnahme(1));
		assertEquals(0, count(TableFilter.getAllFilter()));
		// Besides emptying every table, the reset sets the current customer to -1 and turns the
		// customer filter off.
		assertEquals(-1, TimeEdition.getPrefs().getAktuelleKundenID());
		assertFalse(TimeEdition.getPrefs().isCustomerFilterActive());
	}

	private static File backupFolder() {
		return new File(Environment.getExternalStorageDirectory(), "TimeEdition");
	}

	/**
	 * Types the name into the backup dialog and confirms; the dialog must close either way,
	 * success or error.
	 */
	private static void backup(SettingsActivity a, String name) {
		a.findViewById(R.id.btnSichern).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_edit)).setText(name);
		d.findViewById(R.id.dialog_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void backupChangeRestoreBringsOldDataBack() {
		fillDatabase("Alt");
		SettingsActivity a = start();
		backup(a, "sicherung");
		assertEquals(a.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
		// The backup is written as the given name plus ".edb" in the TimeEdition folder.
		assertTrue(new File(backupFolder(), "sicherung.edb").isFile());

		DatenbankManager.reset();
		fillDatabase("Neu");
		// The new data holds two customers, so the single customer counted after the restore shows
		// the backup replaced the data.
		Kunde.neu("Zweiter", "", "", "", "", "", new Color("gray"), false, "", "", "");

		a.findViewById(R.id.btnWiederherstellen).performClick();
		// Restore starts FileExplorer, built here from that intent.
		Intent i = shadowOf(a).getNextStartedActivity();
		FileExplorer fe = Robolectric.buildActivity(FileExplorer.class, i).setup().get();
		ListView list = fe.getListView();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// A click on the only listed backup restores it, shows the success toast and finishes the
		// explorer.
		assertEquals("Wiederherstellen erfolgreich.", ShadowToast.getTextOfLatestToast());
		assertTrue(fe.isFinishing());

		assertEquals(1, count(TableCustomers.getKundenCursor()));
		assertEquals("Alt", TableCustomers.getKunde(1).getName());
		assertEquals("Projekt Alt", TableProjects.getProjekt(1).getProjektname());
		assertEquals("Task Alt", TableTasks.getTask(1).getName());
		assertEquals("Todo Alt", TableTodos.getTodo(1).getName());
		assertEquals("Notiz Alt", TableRecords.getAufnahme(1).getComment());
		assertEquals("Filter Alt", TableFilter.getName(1));
	}

	@Test
	public void restoreListsOnlyBackupsAndReportsForeignFile() throws Exception {
		// The list holds one entry, the .edb inside a subfolder, so neither the folder itself nor
		// the .txt file is offered.
		File sub = new File(backupFolder(), "alt");
		assertTrue(sub.mkdirs());
		assertTrue(new File(sub, "fremd.edb").createNewFile());
		assertTrue(new File(backupFolder(), "notiz.txt").createNewFile());
		FileExplorer fe = Robolectric.buildActivity(FileExplorer.class).setup().get();
		ListView list = fe.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("fremd.edb", ((File) list.getAdapter().getItem(0)).getName());
		shadowOf(list).performItemClick(0);
		// The empty file is not a usable backup, so the restore ends with an error toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fehler beim Wiederherstellen"));
	}

	@Test
	public void emptyBackupNameFallsBackToTimestamp() {
		SettingsActivity a = start();
		backup(a, "");
		String[] files = backupFolder().list();
		assertEquals(1, files.length);
		// An empty name yields a name of the form two digits, dot, two digits, dot, four digits,
		// "_um_", then a time with colons, plus ".edb".
		assertTrue(files[0], files[0].matches("\\d\\d\\.\\d\\d\\.\\d{4}_um_\\d\\d:\\d\\d:\\d\\d\\.edb"));
	}

	@Test
	public void backupThatCannotBeWrittenSaysSo() {
		SettingsActivity a = start();
		// The slash puts the file into a subfolder "Monat 03" that does not exist, so writing
		// fails and the export error toast is shown.
		backup(a, "Monat 03/2025");
		assertEquals(a.getString(R.string.exportError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handOverButtonOnlyWithNewVersionAndStartsIt() {
		// The hand-over button stays hidden while no package named de.elnobex.timeedition2 is
		// installed.
		assertEquals(View.GONE, start().findViewById(R.id.btn_copy_database).getVisibility());

		PackageInfo info = new PackageInfo();
		info.packageName = "de.elnobex.timeedition2";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		SettingsActivity a = start();
		View btn = a.findViewById(R.id.btn_copy_database);
		assertEquals(View.VISIBLE, btn.getVisibility());
		btn.performClick();
		// The storage permission is not granted yet, so the first click asks for it instead of
		// copying.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Feeds the grant back through the permission callback with request code 101, which makes
		// the activity write the backup and start the other app.
		a.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("de.elnobex.timeedition2", started.getComponent().getPackageName());
		assertEquals("de.elnobex.timeedition2.app.MainActivity", started.getComponent().getClassName());
		// The extra names the backup without its extension; the file name plus ".edb" must exist
		// in the backup folder.
		String name = started.getStringExtra("copyDataFileName");
		assertTrue(name, name.startsWith("backupToV2_"));
		assertTrue(new File(backupFolder(), name + ".edb").isFile());
		assertTrue(a.isFinishing());
	}

	private static String asset(String path) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
		// The delimiter "\\A" matches only at the start of input, so next() returns the whole
		// asset as one string.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void useTaskHelpOpensOverviewPageInHelpDialog() throws Exception {
		SettingsActivity a = start();
		a.findViewById(R.id.switchUseTask).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The help page loads after a delay, so 200 ms of looper time pass before the URL is read.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webViewWiki);
		assertEquals("file:///android_asset/help/de/pgs/Overview.html#todo", shadowOf(web).getLastLoadedUrl());

		assertTrue(asset("help/de/pgs/Overview.html").contains("id=\"todo\""));
		assertTrue(asset("help/de/pgs/Overview.html").contains("href=\"../TimeEdition.html\""));
		assertTrue(asset("help/de/TimeEdition.html").contains("href=\"pgs/Overview.html"));
		// every link of both pages opens a help page inside the dialog
		KJHelpWebView client = (KJHelpWebView) shadowOf(web).getWebViewClient();
		for (String page : new String[]{"help/de/TimeEdition.html", "help/de/pgs/Overview.html"}) {
			// Captures the value of each href attribute on the page.
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(asset(page));
			while (m.find()) {
				// Resolves relative links against the page's asset path; "../TimeEdition.html"
				// from help/de/pgs/Overview.html becomes /android_asset/help/de/TimeEdition.html.
				String path = URI.create("/android_asset/" + page).resolve(m.group(1)).getPath();
				// false means the WebView loads the link itself, inside the dialog.
				assertFalse(path, client.shouldOverrideUrlLoading(web, "file://" + path));
				// open throws if the linked asset is missing, so every link target must exist.
				asset(path.substring("/android_asset/".length()));
			}
		}
		// None of the links started an outside activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
