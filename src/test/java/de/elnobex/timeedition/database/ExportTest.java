/*
 * Checks the four export formats against the same two records. setUp empties the database, inserts
 * two records dated yesterday and builds the export text from them. Each test passes that text to
 * one Export method and reads the written file back from the TimeEdition folder on external
 * storage. The CSV, XML and Excel tests parse the file and check its rows, columns and fields. The
 * PDF test also checks the intent the export starts for viewing the file.
 */
package de.elnobex.timeedition.database;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Timestamp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * One hour in milliseconds. Every time in this class is built from multiples of it.
     */
    private static final long H = 3600000L;
    // Export keeps the folder of the first test in a static
    private static File dir;
    private String export;

    @Before
    public void setUp() {
        // Resolved only on the first setUp. Later tests reuse the same File object to find what
        // Export wrote.
        if (dir == null)
            dir = new File(Environment.getExternalStorageDirectory(), "TimeEdition");
        DatenbankManager.reset();
        // Start of yesterday: today's midnight minus 24 hours, so both records lie wholly before
        // today.
        long day = Timestamp.getTodayStart().getMillis() - 24 * H;
        // First record, yesterday 08:00 to 09:30 on the task. Its 90 minutes are what the XML test
        // expects as 01:30:00.
        long first = TableRecords.insert(new Aufnahme(1, 1, 1, -1, "Kunde A", "Projekt A", "Task A", "",
                new Timestamp(day + 8 * H), new Timestamp(day + 9 * H + H / 2), 40, "erste", Aufnahme.USE_TASK));
        long second = TableRecords.insert(new Aufnahme(2, 2, 1, 3, "Kunde B", "Projekt B", "Task A", "Todo B",
                new Timestamp(day + 10 * H), new Timestamp(day + 11 * H), 20, "zweite", Aufnahme.USE_TODO));
        // The IDs are passed second first, yet the tests expect Kunde A's record on the first data
        // row. The order therefore does not come from this list.
        export = TableRecords.getAufnahmenExport(asList(second, first));
    }

    @Test
    public void csvHasOneLineARow() throws Exception {
        Export.dbToCSV(export);
        List<String> lines = Files.readAllLines(new File(dir, "timeEdition.csv").toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per record. Each line must split into exactly 14
        // tab-separated fields.
        assertEquals(3, lines.size());
        for (String line : lines)
            assertEquals(14, line.split("\t").length);
        // Today's start minus 16 hours is yesterday 08:00, the first record's start. It must open
        // the line in quotes.
        assertTrue(lines.get(1), lines.get(1).startsWith("\"" + new Timestamp(Timestamp.getTodayStart().getMillis() - 16 * H)));
        assertTrue(lines.get(1), lines.get(1).contains("\"Kunde A\"\t\"Projekt A\"\t\"Task A\""));
        assertTrue(lines.get(2), lines.get(2).contains("\"Kunde B\"\t\"Projekt B\"\t\"Todo B\""));
    }

    @Test
    public void xmlHasARecordElementARecord() throws Exception {
        Export.dbToXml(export);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "timeEdition.xml"));
        // One record element per exported record. The nth customer, task, duration and comment
        // element belongs to the nth record.
        assertEquals(2, doc.getElementsByTagName("record").getLength());
        assertEquals("Kunde A", doc.getElementsByTagName("customer").item(0).getTextContent());
        assertEquals("Todo B", doc.getElementsByTagName("task").item(1).getTextContent());
        assertEquals("01:30:00", doc.getElementsByTagName("duration").item(0).getTextContent());
        assertEquals("zweite", doc.getElementsByTagName("comment").item(1).getTextContent());
    }

    @Test
    public void excelHasHeaderAndTwoRows() throws Exception {
        Export.dbToExcel(export);
        Workbook wb = Workbook.getWorkbook(new File(dir, "timeEdition.xls"));
        Sheet sheet = wb.getSheet(0);
        assertEquals(3, sheet.getRows());
        assertEquals(14, sheet.getColumns());
        // Column 2 holds the customer, both in the header row 0 and in data rows 1 and 2. Column 3
        // holds the project.
        assertEquals("Customer", sheet.getCell(2, 0).getContents());
        assertEquals("Kunde A", sheet.getCell(2, 1).getContents());
        assertEquals("Projekt B", sheet.getCell(3, 2).getContents());
        wb.close();
    }

    @Test
    public void pdfHoldsTheTable() throws Exception {
        Export.exportPDF(export);
        File pdf = new File(dir, "test.pdf");
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // Only the leading bytes of the file are checked here. The table content is checked
        // through text extraction below.
        assertEquals("%PDF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // The export also starts an activity to show the file. Its intent must carry the PDF type
        // and the path of the file just written.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getPath(), view.getData().getPath());
        PdfReader reader = new PdfReader(bytes);
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // Page 1 must hold a task name, a to-do name and a comment, so both records reached the
        // table.
        assertTrue(text, text.contains("Task A") && text.contains("Todo B") && text.contains("zweite"));
    }
}
