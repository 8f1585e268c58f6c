package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.elnobex.timeedition.object.Filter;

public class TableFilter {

    private static final String TABLE_FILTER = "filter";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CUSTOMER = "customer";
    private static final String COLUMN_CUSTOMER_ON = "customerOn";
    private static final String COLUMN_PROJECT = "project";
    private static final String COLUMN_PROJECT_ON = "projectOn";
    private static final String COLUMN_TASK = "task";
    private static final String COLUMN_TASK_ON = "taskOn";
    private static final String COLUMN_TODO = "todo";
    private static final String COLUMN_TODO_ON = "todoOn";
    private static final String COLUMN_TIMESTART = "time_start";
    private static final String COLUMN_TIMESTART_ON = "time_startOn";
    private static final String COLUMN_TIMEEND = "time_end";
    private static final String COLUMN_TIMEEND_ON = "time_endOn";
    private static final String COLUMN_RELATIV = "time_relativ";
    private static final String COLUMN_RELATIV_ON = "time_relativOn";



    /**
     * _id is a plain INTEGER PRIMARY KEY, not AUTOINCREMENT, so the id given on insert is used as
     * is. The column order puts name at index 1, which getName relies on. name is NOT NULL, so
     * inserting a null name fails.
     */
    public static void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_FILTER + " (";
            	sql += COLUMN_ID + " INTEGER PRIMARY KEY, ";
            	sql += COLUMN_NAME + " TEXT NOT NULL, ";
            	sql += COLUMN_CUSTOMER + " INTEGER, ";
            	sql += COLUMN_CUSTOMER_ON + " INTEGER, ";
            	sql += COLUMN_PROJECT+ " INTEGER,";
            	sql += COLUMN_PROJECT_ON+ " INTEGER, ";
            	sql += COLUMN_TASK+ " INTEGER, ";
            	sql += COLUMN_TASK_ON+ " INTEGER, ";
            	sql += COLUMN_TODO+ " INTEGER,";
            	sql += COLUMN_TODO_ON+ " INTEGER, ";
            	sql += COLUMN_TIMESTART+ " TEXT, ";
            	sql += COLUMN_TIMESTART_ON+ " INTEGER, ";
            	sql += COLUMN_TIMEEND+ " TEXT,";
            	sql += COLUMN_TIMEEND_ON+ " INTEGER, ";
            	sql += COLUMN_RELATIV+ " TEXT, ";
            	sql += COLUMN_RELATIV_ON + " INTEGER";

            sql += ")";

            db.execSQL(sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores the version numbers, so every upgrade, and DatenbankManager.reset, deletes all
        // saved filters.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTER);
        onCreate(db);
    }

    public static Cursor getAllFilter() {
        // No order is given, so rows come back in whatever order SQLite returns them.
        return getFilterCursor(null);
    }
    public static Cursor getFilter(long id) {
        return getFilterCursor(COLUMN_ID + " = " + id);
    }

    private static Cursor getFilterCursor(String where) {
        return DatenbankManager.getDB().query(TABLE_FILTER, null, where, null, null, null, null);
    }

    public static void insert(int id, String name, int customer, int customerOn, int project, int projectOn, int task, int taskOn, int todo, int todoOn, String timeStart, int timeStartOn, String timeEnd, int timeEndOn, String relativ, int relativOn) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_CUSTOMER, customer);
        values.put(COLUMN_CUSTOMER_ON, customerOn);
        values.put(COLUMN_PROJECT, project);
        values.put(COLUMN_PROJECT_ON, projectOn);
        values.put(COLUMN_TASK, task);
        values.put(COLUMN_TASK_ON,taskOn );
        values.put(COLUMN_TODO, todo);
        values.put(COLUMN_TODO_ON, todoOn);
        values.put(COLUMN_TIMESTART, timeStart);
        values.put(COLUMN_TIMESTART_ON, timeStartOn);
        values.put(COLUMN_TIMEEND, timeEnd);
        values.put(COLUMN_TIMEEND_ON, timeEndOn);
        values.put(COLUMN_RELATIV, relativ);
        values.put(COLUMN_RELATIV_ON, relativOn);
        DatenbankManager.getDB().insert(TABLE_FILTER, null, values);
    }

    public static long insert(Filter filter) {
        ContentValues contentValues = getContentValues(filter);
        // Returns the new row id, which equals filter.getId() when that id is accepted. On a
        // duplicate id SQLiteDatabase.insert returns -1 and no row is added.
        return DatenbankManager.getDB().insert(TABLE_FILTER, null, contentValues);
    }

    public static void update(Filter filter) { update(getContentValues(filter), COLUMN_ID + " = " + filter.getId()); }

    private static void update(ContentValues values, String where) { DatenbankManager.getDB().update(TABLE_FILTER, values, where, null); }

    private static ContentValues getContentValues(Filter filter) {
        ContentValues values = new ContentValues();
        // The id is included, so update also writes it; it is the same id used in its where
        // clause, so the row keeps its key.
        values.put(COLUMN_ID, filter.getId());
        values.put(COLUMN_NAME, filter.getName());
        values.put(COLUMN_CUSTOMER, filter.getCustomer());
        values.put(COLUMN_CUSTOMER_ON, filter.getCustomerOn());
        values.put(COLUMN_PROJECT, filter.getProject());
        values.put(COLUMN_PROJECT_ON, filter.getProjectOn());
        values.put(COLUMN_TASK, filter.getTask());
        values.put(COLUMN_TASK_ON, filter.getTaskOn());
        values.put(COLUMN_TODO, filter.getTodo());
        values.put(COLUMN_TODO_ON, filter.getTodoOn());
        values.put(COLUMN_TIMESTART, filter.getTimestart());
        values.put(COLUMN_TIMESTART_ON, filter.getTimestartOn());
        values.put(COLUMN_TIMEEND, filter.getTimeend());
        values.put(COLUMN_TIMEEND_ON, filter.getTimeendOn());
        values.put(COLUMN_RELATIV, filter.getRelativ());
        values.put(COLUMN_RELATIV_ON, filter.getRelativOn());
        return values;
    }

    public static void delete(long id) {
        SQLiteDatabase db = DatenbankManager.getInstance().getReadableDatabase();
        if (db != null) {
            db.delete(TABLE_FILTER, COLUMN_ID+"="+id, null);
        }
    }

    /**
     * Returns an empty string when no filter has this id; because the id is the primary key, the
     * loop sees at most one row.
     */
    public static String getName(int id) {
        Cursor cursor = getFilter(id);
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(1);
        }
        cursor.close();
        return name;
    }

}
