/*
 * Copies the app's data out to a "TimeEdition" folder on external storage. dbExport copies the raw
 * SQLite file byte for byte. The other exports read one flat string of '#'-separated fields in
 * groups of 14, where the first group is the header row and each later group is one record; they
 * turn it into an Excel sheet, a tab-separated CSV file, an XML document or a landscape PDF table.
 * Excel, CSV and PDF write the header as their first row, while XML skips it and names each field
 * by a fixed tag. Each export overwrites its file of the same name.
 */
package de.elnobex.timeedition.database;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import au.com.bytecode.opencsv.CSVWriter;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.xmlpull.v1.XmlSerializer;

public class Export {


    private static final String timeEditionOrdner = "/TimeEdition";
    private static final String extStorageDirectory =
            Environment.getExternalStorageDirectory().toString();
    /**
     * All paths are built once when the class loads. The folder path ends in "/" so that file
     * names can be appended to it directly.
     */
    private static final String outFileName = extStorageDirectory + timeEditionOrdner + "/";
    /**
     * This is the file DatenbankManager opens by name, under the app's standard databases
     * directory.
     */
    private static final String DB_FILEPATH =
            TimeEdition.getInstance().getApplicationInfo().dataDir + "/databases/" + DatenbankManager.getDbName();

    public static void dbExport(String backupName) throws IOException {
        // Closes the shared connection so the file is copied while getDB holds no open handle; the
        // next DatenbankManager.getDB call reopens it.
        DatenbankManager.getDB().close();
        File currentDB = new File(DB_FILEPATH);
        FileInputStream oldfile = new FileInputStream(currentDB);

        createTimeEditionFolder();

        // FileOutputStream truncates, so a backup with the same name is replaced; the ".edb"
        // suffix matches the database file's own name.
        OutputStream myOutput = new FileOutputStream(outFileName + backupName + ".edb");

        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 at end of file, which ends the loop; a short final chunk is written with
        // its real length.
        while ((length = oldfile.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        oldfile.close();
    }


    /**
     * Create folder
     * "/TimeEdition" below the External Storage Directory
     */
    public static void createTimeEditionFolder() throws IOException {
        File directory = new File(Export.extStorageDirectory + Export.timeEditionOrdner);

        // mkdir creates only this last level, so the external storage directory itself must
        // already exist; failure is reported with a localized message.
        if (!directory.exists() && !directory.isDirectory()) {
            if (!directory.mkdir()) {
                throw new IOException(TimeEdition.getInstance()
                        .getString(R.string.folder_creation_error));
            }
        }
    }

    /**
     * Method for exporting to Excel
     *
     * @param dbString String
     */
    public static void dbToExcel(String dbString) throws IOException {
        WritableWorkbook wbExcel;

        try {
            File file = new File(Export.outFileName + "timeEdition.xls");
            // Removes the previous export first, so the workbook is always written to a new file.
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException(TimeEdition.getInstance()
                            .getString(R.string.file_delete_error));
                }
            }

            wbExcel = Workbook.createWorkbook(file);

            WritableSheet sheet0 = wbExcel.createSheet(TimeEdition.getInstance()
                    .getText(R.string.excel_export_sheetname).toString(), 0);

            //header: color-text 12 (BOLD)
            WritableFont arialBold = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, true);
            WritableCellFormat arialBoldFormat = new WritableCellFormat(arialBold);

            //rows font size 10
            WritableFont arial = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, true);
            WritableCellFormat arialFormat = new WritableCellFormat(arial);


            String[] rows = dbString.split("#");
            int i = 0;
            // Integer division drops any fields past the last full group of 14: with 30 fields, 2
            // rows are written and the last 2 fields are ignored. String.split also drops trailing
            // empty fields, so if the final record ends in empty fields its group is incomplete
            // and that record is left out.
            int rowsTotal = rows.length / 14;

            for (int x = 0; x < rowsTotal; x++) {
                for (int y = 0; y < 14; y++) {
                    Label label;
                    // Only the first 14 cells, i.e. the header row, get the bold 12pt format; all
                    // later cells use the plain 10pt format.
                    if (i < 14) {
                        label = new Label(y, x, rows[i], arialBoldFormat);
                    } else {
                        label = new Label(y, x, rows[i], arialFormat);
                    }
                    sheet0.addCell(label);
                    i++;
                }
            }
            wbExcel.write();
            wbExcel.close();
        } catch (IOException | WriteException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Method for exporting to csv
     *
     * @param dbString dbString
     */
    public static void dbToCSV(String dbString) throws IOException {

        try {
            // Tab-separated, one line of 14 fields per row, the header row first.
            CSVWriter cwOut = new CSVWriter(new FileWriter(Export.outFileName + "timeEdition.csv"), '\t');

            String[] rows = dbString.split("#");


            // Writes whole groups of 14 only, the same grouping as dbToExcel, so leftover fields
            // at the end are skipped. FileWriter truncates the previous file.
            for (int i = 0; i + 14 <= rows.length; i += 14) {
                cwOut.writeNext(Arrays.copyOfRange(rows, i, i + 14));
            }
            cwOut.close();

        } catch (IOException e) {

            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Method for exporting to xml
     *
     * @param dbString String
     */

    public static void dbToXml(String dbString) throws IOException {
        File xmlFile = new File(Export.outFileName + "timeEdition.xml");
        // the first 14 fields are the header row
        int j = 14;
        // The writer below opens in append mode, so without this delete the new document would be
        // appended after the old one in the same file.
        if (xmlFile.exists()) {
            if (!xmlFile.delete()) {
                throw new IOException(TimeEdition.getInstance()
                        .getString(R.string.file_delete_error));
            }
        }

        String[] rows = dbString.split("#");
        // Subtracts one group for the header, which is skipped by starting j at 14: with 42
        // fields, 2 records are written from indexes 14 to 41. With fewer than 28 fields the loop
        // never runs and only an empty root element is written.
        int rowsTotal = (rows.length / 14) - 1;

        XmlSerializer serializer = Xml.newSerializer();
        FileWriter fWriter;
        // The whole document is built in memory and written to the file in one call after
        // endDocument.
        StringWriter writer = new StringWriter();

        try {
            fWriter = new FileWriter(Export.outFileName + "timeEdition.xml", true);
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "timeedition");

            // The tag order must match the field order of each 14-field group: start, end,
            // customer, project, task, start date and time, end date and time, duration, rate,
            // revenue, comment, task_or_todo. j advances once per field, 14 times per record.
            for (int k = 0; k < rowsTotal; k++) {
                serializer.startTag("", "record");
                serializer.startTag("", "ic_start");
                serializer.text(rows[j]);
                serializer.endTag("", "ic_start");
                j++;

                serializer.startTag("", "end");
                serializer.text(rows[j]);
                serializer.endTag("", "end");
                j++;

                serializer.startTag("", "customer");
                serializer.text(rows[j]);
                serializer.endTag("", "customer");
                j++;

                serializer.startTag("", "project");
                serializer.text(rows[j]);
                serializer.endTag("", "project");
                j++;

                serializer.startTag("", "task");
                serializer.text(rows[j]);
                serializer.endTag("", "task");
                j++;

                serializer.startTag("", "startdate");
                serializer.text(rows[j]);
                serializer.endTag("", "startdate");
                j++;

                serializer.startTag("", "starttime");
                serializer.text(rows[j]);
                serializer.endTag("", "starttime");
                j++;

                serializer.startTag("", "enddate");
                serializer.text(rows[j]);
                serializer.endTag("", "enddate");
                j++;

                serializer.startTag("", "endtime");
                serializer.text(rows[j]);
                serializer.endTag("", "endtime");
                j++;

                serializer.startTag("", "duration");
                serializer.text(rows[j]);
                serializer.endTag("", "duration");
                j++;

                serializer.startTag("", "rate");
                serializer.text(rows[j]);
                serializer.endTag("", "rate");
                j++;

                serializer.startTag("", "revenue");
                serializer.text(rows[j]);
                serializer.endTag("", "revenue");
                j++;

                serializer.startTag("", "comment");
                serializer.text(rows[j]);
                serializer.endTag("", "comment");
                j++;

                serializer.startTag("", "task_or_todo");
                serializer.text(rows[j]);
                serializer.endTag("", "task_or_todo");
                j++;
                serializer.endTag("", "record");
            }

            serializer.endTag("", "timeedition");
            serializer.endDocument();
            fWriter.write(writer.toString());
            fWriter.flush();
            fWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Method for exporting to PDF-Document
     *
     * @param stringText String
     */
    public static void exportPDF(String stringText) throws IOException {
        try {
            //create the PDF file
            createPDF(stringText);

            // Must name the same file that createPDF writes.
            File pdfFile = new File(Export.outFileName + "test.pdf");
            Uri path = Uri.fromFile(pdfFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // A missing PDF viewer is caught here, so the export still counts as completed. The
            // application context starts it, which needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                TimeEdition.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }


    private static void createPDF(String rows) throws FileNotFoundException, DocumentException {
        // A4 rotated to landscape, which gives the 14 columns more width.
        Document document = new Document(PageSize.A4.rotate());
        // The writer must be bound to the document before open so that the content is streamed
        // into the file; close then finishes writing it.
        PdfWriter.getInstance(document, new FileOutputStream(new File(Export.outFileName, "test.pdf")));

        document.open();
        addMetaData(document);
        document.add(createFirstTable(rows));
        document.close();
    }

    // iText allows to add metadata to the PDF which can be viewed in your Adobe
    // Viewer under File -> Properties
    private static void addMetaData(Document document) {
        document.addTitle("AufnahmenExport");
        document.addSubject("");
        document.addKeywords("timeEdition, Aufnahme, Export, PDF");
        document.addAuthor("");
        document.addCreator("");
    }


    private static PdfPTable createFirstTable(String rows) {
        String[] rowsToWrite = rows.split("#");
        int i = 0;
        int rowsTotal = rowsToWrite.length / 14;

        // The table wraps every 14 cells into a new row, so the header is just the first group of
        // cells with no special format. Grouping and truncation follow dbToExcel.
        PdfPTable table = new PdfPTable(14);

        for (int x = 0; x < rowsTotal; x++) {
            for (int y = 0; y < 14; y++) {
                table.addCell(rowsToWrite[i]);
                i++;
            }
        }
        return table;
    }
}
