package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

import java.text.ParseException;

public class TableTodos {

    private static final String TABLE_TODOS = "todos";

    // Table Columns names
    private static final String COLUMN_PROJEKTID = "projectID";
    private static final String COLUMN_TASKID = "taskID";

    public static final String COLUMN_NAME = "name";
    private static final String COLUMN_RATE = "rate";
    private static final String COLUMN_DEADLINE = "deadline";

    private static final String COLUMN_CALC_DAUER = "calcDauer";

    private static final String COLUMN_PROGRESS = "todoProgress";
    private static final String COLUMN_COMMENTS = "comments";
    private static final String COLUMN_NOTIFY = "notify";

    private static final String COLUMN_SORT = "sort";

    private static final String COLUMN_ID = "_id";

    // Database creation sql statement
    public static void onCreate(SQLiteDatabase database) {
        try {
            String CREATE_PROJEKT_TABLE = "CREATE TABLE ";
            CREATE_PROJEKT_TABLE += TABLE_TODOS + "(";
            CREATE_PROJEKT_TABLE += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
            CREATE_PROJEKT_TABLE += COLUMN_PROJEKTID + " INTEGER, ";
            CREATE_PROJEKT_TABLE += COLUMN_TASKID + " INTEGER, ";

            CREATE_PROJEKT_TABLE += COLUMN_NAME + " TEXT NOT NULL, ";
            CREATE_PROJEKT_TABLE += COLUMN_RATE + " REAL, ";
            CREATE_PROJEKT_TABLE += COLUMN_CALC_DAUER + " INTEGER, ";
            CREATE_PROJEKT_TABLE += COLUMN_DEADLINE + " DATETIME, ";
            CREATE_PROJEKT_TABLE += COLUMN_PROGRESS + " INTEGER, ";
            CREATE_PROJEKT_TABLE += COLUMN_COMMENTS + " TEXT, ";
            CREATE_PROJEKT_TABLE += COLUMN_NOTIFY + " INTEGER, ";
            CREATE_PROJEKT_TABLE += COLUMN_SORT + " INTEGER";

            CREATE_PROJEKT_TABLE += ")";

            database.execSQL(CREATE_PROJEKT_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_TODOS);
        onCreate(database);
    }


    // Cursor mit allen ToDos, die abgeschlossen sind (oder eben nicht) UND dem Suchbegriff entsprechen
    public static Cursor getAllTodos(Todo.Status status, String searchterm){
        String where = "";
        // Suchbegriff
        if(searchterm != null && !searchterm.equals("")) where += COLUMN_NAME + " LIKE '%" + searchterm.replace("'", "''") + "%'";   // table[3]
        if(status == Todo.Status.ABGESCHLOSSEN){
            if(!where.equals("")) where += " AND ";
            where += COLUMN_PROGRESS + " = 100";
        }
        if(status == Todo.Status.NICHT_ABGESCHLOSSEN){
            if(!where.equals("")) where += " AND ";
            where += COLUMN_PROGRESS + " < 100";
        }
        return getTodoCursor(where);
    }

    // Cursor mit allen ToDos zu einem Task
    public static Cursor getTodosFromTask(long taskID){
        return getTodoCursor(COLUMN_TASKID + " = " + taskID); // table[2]
    }

    // Cursor mit allen ToDos, die abgeschlossen sind (oder eben nicht) UND dem Suchbegriff entsprechen
    public static Cursor getTodosFromProjekt(long projektID, Todo.Status status, String searchterm){
        String where = COLUMN_PROJEKTID + " = " + projektID; // table[1]
        if(searchterm != null && !searchterm.equals("")) where += " AND " + COLUMN_NAME + " LIKE '%" + searchterm.replace("'", "''") + "%'";   // table[3]
        if(status == Todo.Status.ABGESCHLOSSEN) where += " AND " + COLUMN_PROGRESS + " = 100";
        if(status == Todo.Status.NICHT_ABGESCHLOSSEN) where += " AND " + COLUMN_PROGRESS + " < 100";
        return getTodoCursor(where);
    }

    // ToDo für definierte ID
    public static Todo getTodo(long todoID){
        String where = COLUMN_ID+" = " + todoID; //table[0];
        Cursor c = getTodoCursor(where);
        Todo todo = null;
        if(c.moveToNext()) todo = getTodoFromCursor(c);
        c.close();
        return todo;
    }

    private static Cursor getTodoCursor(String where) {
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
        final String ORDER_BY = COLUMN_SORT+ " DESC"; //table[10];
        return db.query(TABLE_TODOS, COLUMNS, WHERE_CLAUSE, WHERE_ARGS,
                GROUP_BY, HAVING, ORDER_BY);
    }


    public static void insert(Todo todo) {
        ContentValues values = getContentValues(todo);
        SQLiteDatabase database = DatenbankManager.getDB();
        long newID = database.insert(TABLE_TODOS, null, values);

        // eigentliche Sortierung setzen (nachträglich mit ID)
        updateSort(newID,newID);
        todo.setId(newID);
    }

    public static void delete(long todoID) {
        SQLiteDatabase database = DatenbankManager.getDB();
        database.delete(TABLE_TODOS, COLUMN_ID + "=" + todoID, null);
    }



    private static ContentValues getContentValues(Todo todo){
        ContentValues values = new ContentValues();
        String deadline = "";
        // A missing deadline is stored as an empty string, not NULL. Otherwise the Timestamp's
        // toString text is stored, and getTodoFromCursor later parses it back with the Timestamp
        // constructor.
        if (todo.getDeadline() != null) deadline = todo.getDeadline().toString();
        // _id and sort are not included, so update keeps the existing sort position.
        values.put(COLUMN_PROJEKTID, todo.getProjectID());
        values.put(COLUMN_TASKID, todo.getTaskID());
        values.put(COLUMN_NAME, todo.getName());
        values.put(COLUMN_RATE, todo.getRate());
        values.put(COLUMN_CALC_DAUER, todo.getCalcDauer());
        values.put(COLUMN_DEADLINE, deadline);
        values.put(COLUMN_PROGRESS, todo.getProgress());
        values.put(COLUMN_COMMENTS, todo.getComments());
        values.put(COLUMN_NOTIFY, todo.getNotify());
        return values;
    }

    private static Todo getTodoFromCursor(Cursor c){
        Timestamp t = null;
        try {
            t = new Timestamp(c.getString(6));
        }
        catch (ParseException pe){}
        return new Todo(c.getLong(0),c.getLong(1),c.getLong(2),c.getString(3),c.getDouble(4),c.getInt(5),t,c.getInt(7),c.getString(8),c.getInt(9));
    }

    // alle Todos eines Projektes loeschen
    public static void deleteProjectToDos(long projektID){
        SQLiteDatabase database = DatenbankManager.getDB();
        database.delete(TABLE_TODOS, COLUMN_PROJEKTID + "=" + projektID, null);
    }

    public static void update(Todo todo){
        ContentValues values = getContentValues(todo);
        // ToDo-Namen in den Records aktualisieren
        TableRecords.updateAllTodoNames(todo.getId(), todo.getName());
        update(values,COLUMN_ID+" = "+todo.getId());
    }

    private static void update(ContentValues values, String where){
        SQLiteDatabase database = DatenbankManager.getDB();
        // whereArgs is null, so callers embed the id directly in the where string.
        database.update(TABLE_TODOS, values, where, null);
    }

    public static void updateProgress(long id, int completed) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROGRESS, completed);
        update(values,COLUMN_ID+" = "+id);
    }

    public static void updateSort(long id, long sortID){
        ContentValues values = new ContentValues();
        // Higher sortID values come earlier in getTodoCursor's descending order.
        values.put(COLUMN_SORT, sortID);
        update(values,COLUMN_ID+" = "+id);
    }



}
