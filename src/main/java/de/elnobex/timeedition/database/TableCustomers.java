/*
 * Defines the customers table and maps its rows to and from Kunde objects, always through the
 * shared connection from DatenbankManager.getDB, except in delete. Every read goes through the
 * private getKundenCursor(where), which sorts by the sort column in descending order. The isactive
 * column holds the inverse of Kunde's inactive flag, 1 for active and 0 for inactive. Each insert
 * path then sets sort to the new row id, so newer customers come first in lists.
 */
package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.elnobex.timeedition.object.Kunde;

public class TableCustomers {

    public static final String TABLE_CUSTOMERS = "customers";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    private static final String COLUMN_CUSTOMERSCOMPANY = "customerCOMPANYCONTACTPERSON";
    private static final String COLUMN_CUSTOMERSTREET = "customerSTREET";
    private static final String COLUMN_CUSTOMERLOCATION = "customerLOCATION";
    private static final String COLUMN_CUSTOMERZIP = "customerZIP";
    private static final String COLUMN_CUSTOMERTEL = "customerPHONE";
    private static final String COLUMN_COLOR = "color";
    private static final String COLUMN_COLORID = "colorID";
    private static final String COLUMN_ICALCALID = "icalCalID";
    private static final String COLUMN_ISACTIVE = "isactive";
    private static final String COLUMN_CUSTOMERCOUNTRY = "customerCOUNTRY";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_SORT = "sort";


    /**
     * The column order here sets the cursor indexes 0 to 14 that getKundeFromCursor reads, so
     * reordering or inserting columns shifts them. Errors are only printed, so a failed CREATE
     * leaves the table missing without notice.
     */
    public static void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_CUSTOMERS + " (";
            sql += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
            sql += COLUMN_NAME + " VARCHAR(255), ";
            sql += COLUMN_CUSTOMERSCOMPANY + " VARCHAR(255), ";
            sql += COLUMN_CUSTOMERSTREET + " VARCHAR(255), ";
            sql += COLUMN_CUSTOMERLOCATION + " VARCHAR(255), ";
            sql += COLUMN_CUSTOMERZIP + " VARCHAR(255), ";
            sql += COLUMN_CUSTOMERTEL + " VARCHAR(255), ";
            sql += COLUMN_COLOR + " VARCHAR(32), ";
            sql += COLUMN_COLORID + " VARCHAR(32), ";
            sql += COLUMN_ICALCALID + " VARCHAR(255),";
            sql += COLUMN_ISACTIVE + " INTEGER,";
            sql += COLUMN_CUSTOMERCOUNTRY + " VARCHAR(255),";
            sql += COLUMN_EMAIL + " TEXT,";
            sql += COLUMN_NOTE + " TEXT,";
            sql += COLUMN_SORT + " INTEGER";
            sql += ")";
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores both version numbers: every upgrade, and DatenbankManager.reset, drops all
        // customer rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMERS);
        onCreate(db);
    }


    public static Cursor getKundenCursor() {
        // A null where clause returns every customer, active or inactive.
        return getKundenCursor(null);
    }


    public static Cursor getKundenCursor(int isactive, String filter) {



        // isactive is 1 for active and 0 for inactive customers. Quotes in the filter are doubled
        // so that the SQL literal stays closed, so "O'Neil" becomes '%O''Neil%'. % and _ typed by
        // the user still act as LIKE wildcards.
        String where = (COLUMN_ISACTIVE + " = " + isactive);
        if (filter != null && !filter.equals("")) {
            where += " AND name LIKE '%" + filter.replace("'", "''") + "%'";
        }
        return getKundenCursor(where);
    }


    private static Cursor getKundenCursor(String where) {
       return DatenbankManager.getDB().query(TABLE_CUSTOMERS, null, where, null, null, null, COLUMN_SORT + " DESC");
    }

    public static Kunde getKunde(long kundenId) {
        // Returns the first matching row or null, and closes the cursor on both paths.
        Cursor cursor = getKundenCursor(COLUMN_ID + " = " + kundenId);
        while (cursor.moveToNext()) {
            Kunde kunde = getKundeFromCursor(cursor);
            cursor.close();
            return kunde;
        }
        cursor.close();
        return null;

    }


    public static long insert(Kunde kunde) {
        // These values include neither id nor sort. SQLite assigns the id, and updateSort then
        // copies it into sort. If the insert fails it returns -1, and the sort update matches no
        // row.
        ContentValues contentValues = getContentValues(kunde);
        long newId = DatenbankManager.getDB().insert(TABLE_CUSTOMERS, null, contentValues);
        updateSort(newId, newId);
        return newId;
    }


    /**
     * Inserts with a caller-chosen id and placeholder data: empty text fields, color "gray",
     * active, with colorID and icalCalID left null.
     */
    public static void insert(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_CUSTOMERSCOMPANY, "");
        values.put(COLUMN_CUSTOMERSTREET, "");
        values.put(COLUMN_CUSTOMERLOCATION, "");
        values.put(COLUMN_CUSTOMERZIP, "");
        values.put(COLUMN_CUSTOMERTEL, "");
        values.put(COLUMN_COLOR, "gray");
        values.put(COLUMN_ISACTIVE, 1);
        values.put(COLUMN_CUSTOMERCOUNTRY, "");
        values.put(COLUMN_EMAIL, "");
        values.put(COLUMN_NOTE, "");
        values.put(COLUMN_SORT, id);
        long newId = DatenbankManager.getDB().insert(TABLE_CUSTOMERS, null, values);
        updateSort(newId, newId);
    }


    /**
     * The value passed as inactive is stored unchanged in isactive, where 1 means active. The sort
     * passed in is replaced by the new row id right after the insert.
     */
    public static void insert(long id, String name, String company, String caddress, String ctown, String czip, String ctel,
                              String color, int inactive, String country, String customer_mail, String note, int sort) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_CUSTOMERSCOMPANY, company);
        values.put(COLUMN_CUSTOMERSTREET, caddress);
        values.put(COLUMN_CUSTOMERLOCATION, ctown);
        values.put(COLUMN_CUSTOMERZIP, czip);
        values.put(COLUMN_CUSTOMERTEL, ctel);
        values.put(COLUMN_COLOR, color);
        values.put(COLUMN_ISACTIVE, inactive);
        values.put(COLUMN_CUSTOMERCOUNTRY, country);
        values.put(COLUMN_EMAIL, customer_mail);
        values.put(COLUMN_NOTE, note);
        values.put(COLUMN_SORT, sort);
        long newId = DatenbankManager.getDB().insert(TABLE_CUSTOMERS, null, values);
        updateSort(newId, newId);
    }


    public static void delete(long id) {
        SQLiteDatabase db = DatenbankManager.getInstance().getReadableDatabase();
        if (db != null) {
            db.delete(TABLE_CUSTOMERS, COLUMN_ID + "=" + id, null);
        }
    }


    /**
     * Leaves out id and sort, so update never changes either one; the color is stored under its DB
     * name.
     */
    private static ContentValues getContentValues(Kunde kunde) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, kunde.getName());
        values.put(COLUMN_CUSTOMERSCOMPANY, kunde.getCompany());
        values.put(COLUMN_CUSTOMERSTREET, kunde.getStreet());
        values.put(COLUMN_CUSTOMERLOCATION, kunde.getLocation());
        values.put(COLUMN_CUSTOMERZIP, kunde.getZip());
        values.put(COLUMN_CUSTOMERTEL, kunde.getTel());
        values.put(COLUMN_COLOR, kunde.getColor().getDB_Name());
        values.put(COLUMN_ISACTIVE, kunde.isInactive() ? 0 : 1);
        values.put(COLUMN_CUSTOMERCOUNTRY, kunde.getCountry());
        values.put(COLUMN_EMAIL, kunde.getEmail());
        values.put(COLUMN_NOTE, kunde.getNote());
        return values;
    }


    /**
     * Reads by position and skips indexes 8 and 9, colorID and icalCalID. An isactive of 0 becomes
     * inactive = true.
     */
    private static Kunde getKundeFromCursor(Cursor cursor) {
        return Kunde.importVonDB(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getInt(10) == 0,
                cursor.getString(11),
                cursor.getString(12),
                cursor.getString(13),
                cursor.getInt(14)
        );
    }


    public static void update(Kunde customer) {
        update(getContentValues(customer), COLUMN_ID + " = " + customer.getId());
    }


    private static void update(ContentValues values, String where) {
        DatenbankManager.getDB().update(TABLE_CUSTOMERS, values, where, null);
    }


    public static void updateINACTIVE(long kundenID, boolean inactive) {
        ContentValues values = new ContentValues();
        // true is stored as 0 and false as 1, the inverse that getKundeFromCursor reads back.
        values.put(COLUMN_ISACTIVE, inactive ? 0 : 1);
        update(values, COLUMN_ID + " = " + kundenID);
    }

    public static void updateSort(long kundenID, long sort) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT, sort);
        update(values, COLUMN_ID + " = " + kundenID);
    }

}
