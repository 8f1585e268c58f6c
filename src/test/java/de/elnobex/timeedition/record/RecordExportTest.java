/*
 * Checks that the record screen exports only the selected records to CSV, XML, Excel and PDF files
 * in a TimeEdition folder on external storage, and reports a failed write with a toast. The test
 * seeds two records, selects the one of 02.01.2024 by swiping its date header, then calls export
 * once per format button and parses each file with the matching library. After the PDF it checks
 * the viewer intent. exportFails then puts a folder where each file stood and expects the error
 * toast.
 */
package de.elnobex.timeedition.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Timestamp;

/**
 * A class of its own: Export fixes its folder on first use, in the first test of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordExportTest {

	private static long rec(String kunde, String start, String stop) throws Exception {
		// All records share project "Web", task "Design", rate 40 and note "Notiz", so only the
		// customer and the times tell them apart.
		return TableRecords.insert(new Aufnahme(1, 1, 1, -1, kunde, "Web", "Design", "", new Timestamp(start), new Timestamp(stop), 40, "Notiz", Aufnahme.USE_TASK));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses export, then the given format button in the latest dialog, and drains the looper. It
	 * then requires the dialog to be closed, the completion toast to show and the file to exist,
	 * and returns the file's path.
	 */
	private static String export(RecordActivity a, int button, String file) throws Exception {
		a.findViewById(R.id.btn_export).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals(a.getString(R.string.exportComplete), ShadowToast.getTextOfLatestToast());
		// The expected file sits in the folder TimeEdition under the external storage root.
		File f = new File(Environment.getExternalStorageDirectory(), "TimeEdition/" + file);
		assertTrue(file, f.exists());
		return f.getPath();
	}

	/** A folder stands where the export's file goes, so writing it fails. */
	private static void exportFails(RecordActivity a, int button, String file) {
		File f = new File(Environment.getExternalStorageDirectory(), "TimeEdition/" + file);
		// f.delete() only succeeds if the earlier export left a file; creating a child folder
		// inside f makes the path a non-empty directory.
		assertTrue(f.delete() && new File(f, "x").mkdirs());
		a.findViewById(R.id.btn_export).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
		// The file name is the assertion message, so a failure names the format that did not
		// report the error.
		assertEquals(file, a.getString(R.string.exportError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportSelectedRecords() throws Exception {
		DatenbankManager.reset();
		// Alpha runs 09:00 to 10:30 (90 minutes) on 02.01.2024; Beta is on 03.01.2024 and must not
		// appear in any export.
		rec("Alpha", "2024-01-02 09:00:00", "2024-01-02 10:30:00");
		rec("Beta", "2024-01-03 09:00:00", "2024-01-03 10:00:00");
		RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
		idle();

		// swipe the header of 02.01.2024 to select its record
		ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.record_pager)).getChildAt(0);
		// The newer date 03.01.2024 heads the list at child 0, so child 1 is the 02.01.2024 header
		// holding only Alpha.
		View header = lv.getChildAt(1);
		int[] loc = new int[2];
		lv.getLocationOnScreen(loc);
		float x = loc[0] + 5, y = loc[1] + header.getTop() + header.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 60, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 60, y, 0));
		idle();

		String csv = new String(Files.readAllBytes(new File(export(a, R.id.btn_csv, "timeEdition.csv")).toPath()), StandardCharsets.UTF_8);
		String[] lines = csv.trim().split("\n");
		// One header line plus one data line, since only Alpha is selected.
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("\"Start\"\t\"End\"\t\"Customer\""));
		// Compares the tab-separated, quoted columns before the date column.
		assertEquals("\"2024-01-02 09:00:00\"\t\"2024-01-02 10:30:00\"\t\"Alpha\"\t\"Web\"\t\"Design\"", lines[1].substring(0, lines[1].indexOf("\t\"02.01.2024\"")));
		// 90 minutes at rate 40 gives 1.5 × 40 = 60; both amounts are formatted with the default
		// locale, so the expected decimal separator matches the one the export writes.
		assertTrue(lines[1].endsWith("\"01:30:00\"\t\"" + String.format("%.2f", 40.0) + "\"\t\"" + String.format("%.2f", 60.0) + "\"\t\"Notiz\"\t\"Task\""));

		String xml = new String(Files.readAllBytes(new File(export(a, R.id.btn_xml, "timeEdition.xml")).toPath()), StandardCharsets.UTF_8);
		// Splitting on the tag and subtracting one counts its occurrences, so exactly one record
		// is written.
		assertEquals(1, xml.split("<record>").length - 1);
		assertTrue(xml.contains("<customer>Alpha</customer><project>Web</project><task>Design</task>"));
		assertTrue(xml.contains("<duration>01:30:00</duration>"));

		Workbook wb = Workbook.getWorkbook(new File(export(a, R.id.btn_excel, "timeEdition.xls")));
		Sheet sheet = wb.getSheet(0);
		// A header row plus one record row.
		assertEquals(2, sheet.getRows());
		assertEquals("Customer", sheet.getCell(2, 0).getContents());
		assertEquals("Alpha", sheet.getCell(2, 1).getContents());
		wb.close();

		PdfReader pdf = new PdfReader(export(a, R.id.btn_pdf, "test.pdf"));
		String page = PdfTextExtractor.getTextFromPage(pdf, 1);
		pdf.close();
		assertTrue(page.contains("Alpha"));
		assertFalse(page.contains("Beta"));
		// and the PDF is shown
		Intent view = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertTrue(view.getData().getPath().endsWith("TimeEdition/test.pdf"));

		// a failed export says so
		exportFails(a, R.id.btn_csv, "timeEdition.csv");
		exportFails(a, R.id.btn_excel, "timeEdition.xls");
		exportFails(a, R.id.btn_pdf, "test.pdf");
	}
}
