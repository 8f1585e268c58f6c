package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Todo;

public class TableTasks {


    private static final String TABLE_TASKS = "tasks";

    // Table Columns names
    public static final String COLUMN_NAME = "name";
    private static final String COLUMN_COMMENTS = "comments";
    private static final String COLUMN_RATE = "rate";
    private static final String COLUMN_ISACTIVE = "isactive";
    private static final String COLUMN_SORT = "sort";
    private static final String COLUMN_ID = "_id";

    // Database creation sql statement
    public static void onCreate(SQLiteDatabase database) {
        // Columns are created in the order _id, name, comments, rate, isactive, sort, and
        // getTaskFromCursor reads them by these positions. Any exception is only printed, not
        // rethrown to the caller.
        try {
            String CREATE_TASK_LIST_TABLE = "CREATE TABLE ";
            CREATE_TASK_LIST_TABLE += TABLE_TASKS + " (";
            CREATE_TASK_LIST_TABLE += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
            CREATE_TASK_LIST_TABLE += COLUMN_NAME + " TEXT NOT NULL, ";
            CREATE_TASK_LIST_TABLE += COLUMN_COMMENTS + " TEXT, ";
            CREATE_TASK_LIST_TABLE += COLUMN_RATE + " REAL, ";
            CREATE_TASK_LIST_TABLE += COLUMN_ISACTIVE + " INTEGER, ";
            CREATE_TASK_LIST_TABLE += COLUMN_SORT + " INTEGER";
            CREATE_TASK_LIST_TABLE += ")";

            database.execSQL(CREATE_TASK_LIST_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // Dropping before recreating discards every stored task on a version change.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
        onCreate(database);
    }

    // gibt den Cursor aller Tasks zurück
    public static Cursor getAllTasks() {
        // A null where clause applies no filter, so every task is returned, sorted by sort
        // descending.
        return getTaskCursor(null);
    }

    // gibt dern Cursor zurück mit allen sichtbaren Tasks. (Suchbegriff)
    public static Cursor getTaskCursor(boolean sichtbar, String suchbegriff) {
        // sichtbar true selects isactive = 1. Single quotes in the term are doubled before it goes
        // into the LIKE pattern: sichtbar true with Bob's gives isactive = 1 AND name LIKE
        // '%Bob''s%'. A null or empty term adds no name condition.
        String where = COLUMN_ISACTIVE +" = " + (sichtbar ? 1 : 0);
        if (suchbegriff != null && !suchbegriff.equals("")) where += " AND " + COLUMN_NAME + " LIKE '%" + suchbegriff.replace("'", "''") + "%'"; // table[1];
        return getTaskCursor(where);
    }

    // Gibt ein Task mit einer bestimmten ID zurück
    public static Task getTask(long id) {
        String where = COLUMN_ID+" = " + id; //table[0]
        Cursor c = getTaskCursor(where);
        Task task = null;
        // Only the first row is mapped. If no row has this id, null is returned after the cursor
        // is closed.
        if(c.moveToNext()) task = getTaskFromCursor(c);
        c.close();
        return task;
    }


    private static Cursor getTaskCursor(String where) {
        SQLiteDatabase db = DatenbankManager.getDB();
        // which columns to output
        final String[] COLUMNS = null;
        // where clause... the ? will be replaced by whereStuff elements
        final String WHERE_CLAUSE = where;
        // With what to replace "?" in WHERE_CLAUSE
        final String[] WHERE_ARGS = null;
        // GROUP BY clause
        final String GROUP_BY = null;
        // HAVING clause
        final String HAVING = null;
        // ORDER BY clause
        final String ORDER_BY = COLUMN_SORT+ " DESC";

        // COLUMNS null returns every column in creation order, which the positional reads in
        // getTaskFromCursor depend on.
        return db.query(TABLE_TASKS, COLUMNS, WHERE_CLAUSE, WHERE_ARGS,
                GROUP_BY, HAVING, ORDER_BY);
    }

    private static Task getTaskFromCursor(Cursor c) {

        // Positions 0 to 4 are _id, name, comments, rate and isactive. An isactive of 0 is passed
        // as true, so the last argument means inactive.
        return Task.importVonDB(c.getLong(0), c.getString(1), c.getString(2), c.getDouble(3), c.getInt(4) == 0);
    }

    public static void insert(long id, String name, double rate) {
        ContentValues values = new ContentValues();
        // The caller chooses the id, and sort is set to that same id. The task starts active with
        // empty comments.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_RATE, rate);
        values.put(COLUMN_COMMENTS, "");
        values.put(COLUMN_ISACTIVE, 1);
        values.put(COLUMN_SORT, id);
        SQLiteDatabase database = DatenbankManager.getDB();
        database.insert(TABLE_TASKS, null, values);
    }

    public static long insert(Task task) {
        ContentValues values = getContentValues(task);
        SQLiteDatabase database = DatenbankManager.getDB();
        // getContentValues carries no sort, so the sort is written afterwards with the new id,
        // which puts the newest task first in the descending order. insert returns -1 on failure;
        // updateSort then matches no row and -1 is returned.
        long newId = database.insert(TABLE_TASKS, null, values);

        // eigentliche Sortierung setzen (nachträglich mit ID)
        updateSort(newId,newId);
        return newId;
    }

    public static void update(Task task) {
        // Only name, comments, rate and isactive are written, so the row keeps its sort position
        // through an update.
        update(getContentValues(task),COLUMN_ID +" = "+task.getId());
    }

    public static void updateINACTIVE(long id, boolean inaktiv) {
        ContentValues values = new ContentValues();
        // inaktiv true stores 0. This matches getTaskCursor, where isactive = 1 means visible.
        values.put(COLUMN_ISACTIVE, inaktiv ? 0 : 1);
        update(values,COLUMN_ID +" = "+id);
    }

    public static void updateSort(long id, long sortID) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT, sortID);
        update(values,COLUMN_ID +" = "+id);
    }

    private static void update(ContentValues values, String where) {
        SQLiteDatabase database = DatenbankManager.getDB();
        // whereArgs is null, so each caller builds the where string with the id already embedded.
        database.update(TABLE_TASKS, values, where, null);
    }

    private static ContentValues getContentValues(Task task) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, task.getName());
        values.put(COLUMN_COMMENTS, task.getNote());
        values.put(COLUMN_RATE, task.getRate());
        // isInactive true maps to 0. _id and sort are not included, so neither insert(Task) nor
        // update sets them from here.
        values.put(COLUMN_ISACTIVE, task.isInactive() ? 0 : 1);
        return values;
    }

    public static void delete(final long taskId) {
        // ToDos vom Task loesen, bevor der Task geloescht wird
        SQLiteDatabase database;
        Cursor c = TableTodos.getTodosFromTask(taskId);
        while(c.moveToNext()){
            Todo todo = TableTodos.getTodo(c.getLong(0));
            todo.setTaskID(-1);
            TableTodos.update(todo);
        }
        c.close();
        // The delete uses the helper's readable database rather than DatenbankManager.getDB, and
        // is skipped when that returns null.
        database = DatenbankManager.getInstance().getReadableDatabase();
        if(database != null) database.delete(TABLE_TASKS, COLUMN_ID + "=" + taskId, null);
    }

}
