package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Projekt.Status;
import de.elnobex.timeedition.object.Timestamp;

import java.text.ParseException;

public class TableProjects
{
    //table name
    private static final String TABLE_PROJECTS      = "projects";

    //COLUMN NAMEs
    private static final String COLUMN_ID           = "_id";
    private static final String COLUMN_CUSTOMERID   = "customerID";
    public static final String COLUMN_NAME          = "name";
    private static final String COLUMN_COMMENTS     = "comments";
    private static final String COLUMN_DEADLINE     = "deadline";
    private static final String COLUMN_PROJECTTIME  = "projectTime";
    private static final String COLUMN_PROJECTNOTIFY= "projectNOTIFY";
    private static final String COLUMN_STATUS       = "status";
    private static final String COLUMN_CALENDAR_ID  = "calendar_id";
    private static final String COLUMN_SORT         = "sort";


    //create the table
    public static void onCreate(SQLiteDatabase database)
    {
        try
        {
            String CREATE_TABLE = "";
            CREATE_TABLE += "CREATE TABLE ";
            CREATE_TABLE += TABLE_PROJECTS + " (";
            // The column order here fixes the indexes that getProjektFromCursor and the delete
            // loops read: 0 _id, 1 customerID, 2 name, 3 comments, 4 deadline, 5 projectTime, 6
            // projectNOTIFY, 7 status, 8 calendar_id, 9 sort.
            CREATE_TABLE += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
            CREATE_TABLE += COLUMN_CUSTOMERID + " INTEGER, ";
            CREATE_TABLE += COLUMN_NAME + " TEXT NOT NULL, ";
            CREATE_TABLE += COLUMN_COMMENTS + " TEXT, ";
            CREATE_TABLE += COLUMN_DEADLINE + " TEXT, ";
            CREATE_TABLE += COLUMN_PROJECTTIME + " INTEGER, ";
            CREATE_TABLE += COLUMN_PROJECTNOTIFY + " INTEGER, ";
            CREATE_TABLE += COLUMN_STATUS + " INTEGER, ";
            CREATE_TABLE += COLUMN_CALENDAR_ID + " INTEGER, ";

            CREATE_TABLE += COLUMN_SORT + " INTEGER";
            CREATE_TABLE += ")";
            database.execSQL(CREATE_TABLE);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //update to new database-version...
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Dropping the table deletes every project row; only the schema is rebuilt.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTS);
        onCreate(database);
    }

    public static long insert(Projekt projekt)
    {
        ContentValues values = getContentValues(projekt);
        // The new row id doubles as its sort value, so with sort DESC ordering a project inserted
        // with id 12 lists above one with id 11.
        long id = DatenbankManager.getDB().insert(TABLE_PROJECTS, null, values);
        updateSort(id, id);
        return id;
    }
    
    /**
     * Inserts a row with a caller-chosen id and fixed defaults: empty comments and deadline,
     * notify 0, and calendar id -1, which the delete methods treat as having no calendar entry.
     */
    public static void insert(long id, String name, long customerID, int projectTime, int status)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, Long.valueOf(id));
        values.put(COLUMN_CUSTOMERID, Long.valueOf(customerID));
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_COMMENTS, "");
        values.put(COLUMN_DEADLINE, "");
        values.put(COLUMN_PROJECTTIME, Integer.valueOf(projectTime));
        values.put(COLUMN_PROJECTNOTIFY, 0);
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_CALENDAR_ID, -1);
        
        // The returned row id, not a separate counter, becomes the sort value, so sort equals id
        // when the insert succeeds.
        long sort = DatenbankManager.getDB().insert(TABLE_PROJECTS, null, values);
        updateSort(sort, sort);
    }

    public static void delete(long projektID)
    {
        // delete the project todos and calendar entry of the project with the given id
        Cursor projekte = getProjekteCursor(COLUMN_ID + "=" + projektID);
        // Child data is removed while the row still exists, because the calendar id at column 8
        // can only be read before the project row is deleted.
        while(projekte.moveToNext())
        {
            TableTodos.deleteProjectToDos(projekte.getLong(0));
            long calendar_id = projekte.getLong(8);
            if(calendar_id!= -1)
            	TimeEdition.getInstance().deleteCalendarEntry(calendar_id);
        }
        projekte.close();
        // delete the project with the given id
        DatenbankManager.getDB().delete(TABLE_PROJECTS, COLUMN_ID + "=" + projektID, null);
    }

    public static void deleteCustomerProjects(long customerID)
    {
        // delete the todos and calendar entries of all projects of the given customer
        Cursor projekte = getProjekteCursor(COLUMN_CUSTOMERID + "=" + customerID);
        while(projekte.moveToNext())
        {
            TableTodos.deleteProjectToDos(projekte.getLong(0));
            long calendar_id = projekte.getLong(8);
            if(calendar_id!= -1)
               TimeEdition.getInstance().deleteCalendarEntry(calendar_id);
        }
        projekte.close();
        // delete all projects of the given customer
        DatenbankManager.getDB().delete(TABLE_PROJECTS, COLUMN_CUSTOMERID + "=" + customerID, null);
    }


    /**
     * Builds the values for insert and update without _id or sort, so update(Projekt) keeps a
     * row's existing sort. A null deadline is stored as an empty string, and the status is stored
     * as its enum ordinal, which getProjektFromCursor turns back with Status.getByInt.
     */
    private static ContentValues getContentValues(Projekt projekt)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CUSTOMERID, Long.valueOf(projekt.getCustomerID()));
        values.put(COLUMN_NAME, projekt.getProjektname());
        values.put(COLUMN_COMMENTS, projekt.getNote());
        values.put(COLUMN_DEADLINE, projekt.getDeadline() == null ? "" : projekt.getDeadline().toString());
        values.put(COLUMN_PROJECTTIME, projekt.getProjectTime());
        values.put(COLUMN_PROJECTNOTIFY, projekt.getmNotify());
        values.put(COLUMN_STATUS, projekt.getStatus().ordinal());
        values.put(COLUMN_CALENDAR_ID, projekt.getCalendar_id());
        return values;
    }

    /**
     * Returns projects whose name contains filter; a null filter becomes the text "null" through
     * String.valueOf. For example, the filter O'Neil gives name LIKE '%O''Neil%'. ABGESCHLOSSEN
     * and NICHT_ABGESCHLOSSEN add a status = ordinal condition, while any other status keeps all
     * states. The caller must close the cursor.
     */
    public static Cursor getProjekteCursor(Status status, String filter)
    {
        // quotes in the filter are doubled so they stay inside the SQL literal
        String selection = COLUMN_NAME +" LIKE '%"+String.valueOf(filter).replace("'", "''")+"%'";
        switch(status)
        {
        case ABGESCHLOSSEN:
            selection += " AND " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        case NICHT_ABGESCHLOSSEN:
            selection += " AND " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        default:
            break;
        }
        return getProjekteCursor(selection);
    }

    /**
     * Adds a customer restriction first: for example, customer_id 3 and filter ab give customerID
     * = 3 AND name LIKE '%ab%'. The same optional status condition as above follows.
     */
    public static Cursor getProjekteCursor(Status status, long customer_id, String filter)
    {
        String selection = COLUMN_CUSTOMERID+" = "+String.valueOf(customer_id);
        // quotes in the filter are doubled so they stay inside the SQL literal
        selection += " AND " + COLUMN_NAME +" LIKE '%"+String.valueOf(filter).replace("'", "''")+"%'";

        switch(status)
        {
        case ABGESCHLOSSEN:
            selection += " AND " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        case NICHT_ABGESCHLOSSEN:
            selection += " AND " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        default:
            break;

        }
        return getProjekteCursor(selection);
    }

    /**
     * Joins projects to the customers table on customerID and returns customer name, project id
     * and project name in that column order, sorted by project id. Because it is an inner join,
     * projects without a matching customer row are left out. Status filtering works as in
     * getProjekteCursor.
     */
    public static Cursor getGroupsAndChilds(Status status)
    {
        String groupsID = "customers"+"."+COLUMN_ID;

        String query = "SELECT "+"customers"+"."+COLUMN_NAME+", ";
        query += TABLE_PROJECTS+"."+COLUMN_ID+", "+TABLE_PROJECTS+"."+COLUMN_NAME;
        query += " FROM "+TABLE_PROJECTS+" JOIN "+"customers";
        query += " ON "+groupsID+" = "+TABLE_PROJECTS+"."+COLUMN_CUSTOMERID;

        switch(status)
        {
        case ABGESCHLOSSEN:
            query += " WHERE " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        case NICHT_ABGESCHLOSSEN:
            query += " WHERE " + COLUMN_STATUS + " = " + status.ordinal();
            break;
        default:
            break;

        }
        query += " ORDER BY "+TABLE_PROJECTS+"."+COLUMN_ID;

        return DatenbankManager.getDB().rawQuery(query, null);
    }

    /**
     * Reads only the first matching row and returns null when no project has this id.
     */
    public static Projekt getProjekt(long projektID)
    {
         Cursor cursor = getProjekteCursor(COLUMN_ID+ " = "+projektID);
         Projekt projekt = null;
         if(cursor.moveToNext())
             projekt = getProjektFromCursor(cursor);
         cursor.close();
         return projekt;
    }


    /**
     * This is the shared read path for every public lookup; when the probe succeeds, each call
     * runs the same query twice, once as the probe and once for the returned cursor.
     */
    private static Cursor getProjekteCursor(String selection)
    {
        // older databases lack the sort column; add it if the query fails
        try
        {
            // This first query only probes whether the sort column exists; its cursor is
            // closed. If it throws, the column is added and the query below runs again.
            DatenbankManager.getDB().query(TABLE_PROJECTS, null, selection, null, null, null, COLUMN_SORT + " DESC").close();
        } catch(Exception e)
        {
            // ALTER TABLE appends sort as the last column, so positions 0 to 8 read by
            // getProjektFromCursor stay unchanged; existing rows get a NULL sort.
            DatenbankManager.getDB().execSQL("ALTER TABLE " + TABLE_PROJECTS + " ADD COLUMN " + COLUMN_SORT + " INTEGER");
        }
        
        return DatenbankManager.getDB().query(TABLE_PROJECTS, null, selection, null, null, null, COLUMN_SORT + " DESC");
    }

    /**
     * Expects a cursor from getProjekteCursor positioned on a row; sort at position 9 is not read.
     */
    private static Projekt getProjektFromCursor(Cursor cursor)
    {
        long id                         = cursor.getLong(0);
        long customer_id                = cursor.getLong(1);
        String projektname              = cursor.getString(2);
        String note                     = cursor.getString(3);
        Timestamp deadline    = null;
        try
        {
            // A deadline text that Timestamp cannot parse raises a ParseException, and the project
            // is then built with a null deadline instead.
            deadline = new Timestamp(cursor.getString(4));
        } catch (ParseException e)
        {
            deadline = null;
        }

        int projectTime                 = cursor.getInt(5);
        int mNotify                     = cursor.getInt(6);
        Status status                   = Status.getByInt(cursor.getInt(7));

        long calendar_id                = cursor.getLong(8);

        return Projekt.importVonDB(id, projektname, customer_id, note, deadline, projectTime, mNotify, status,calendar_id);
    }


    /**
     * Sets only the sort column of one row; higher values are listed first.
     */
    public static void updateSort(long projektID, long sort)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SORT, sort);
        update(values, COLUMN_ID + " = " + projektID);
    }

    /**
     * Overwrites all mapped columns of the row whose id matches projekt; sort and _id are left
     * untouched.
     */
    public static void update(Projekt projekt)
    {
        ContentValues values = getContentValues(projekt);
        update(values, COLUMN_ID + " = " + projekt.getId());
    }

    private static void update(ContentValues values, String selection)
    {
        DatenbankManager.getDB().update(TABLE_PROJECTS, values, selection, null);
    }
    
    /**
     * Changes only the status, stored as the ordinal so that it matches the status filters above.
     */
    public static void updateStatus(long id, Status status)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status.ordinal());
        update(values, COLUMN_ID + " = " + id);
    }
}
