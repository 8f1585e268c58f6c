/*
 * Opens the app's SQLite file through one lazily created SQLiteOpenHelper and hands out a cached
 * connection to it. Creating and upgrading the schema are both passed on to each table class in
 * the same fixed order. getDB reopens the connection whenever it is missing or closed, for example
 * after Export.dbExport closes it, and it runs TableRecords.checkRecordsInactive on every such
 * reopen.
 */
package de.elnobex.timeedition.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.elnobex.timeedition.app.TimeEdition;

public class DatenbankManager
        extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "timeEdition.edb";
    private static DatenbankManager instance = null;
    private static SQLiteDatabase db;


    public static DatenbankManager getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new DatenbankManager();
        return instance;
    }


    private DatenbankManager() {
        super(de.elnobex.timeedition.app.TimeEdition.getInstance().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }


    public static void reset() {
        // Calls onUpgrade with equal old and new versions, so each table class's upgrade path runs
        // anyway; for the customers and filter tables this drops and recreates them, erasing their
        // rows.
        SQLiteDatabase db = getInstance().getReadableDatabase();
        getInstance().onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        TableCustomers.onCreate(db);
        TableProjects.onCreate(db);
        TableTasks.onCreate(db);
        TableRecords.onCreate(db);
        TableRecordState.onCreate(db);
        TableProjectTasks.onCreate(db);
        TableTodos.onCreate(db);
        TableFilter.onCreate(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableCustomers.onUpgrade(db, oldVersion, newVersion);
        TableProjects.onUpgrade(db, oldVersion, newVersion);
        TableTasks.onUpgrade(db, oldVersion, newVersion);
        TableRecords.onUpgrade(db, oldVersion, newVersion);
        TableRecordState.onUpgrade(db, oldVersion, newVersion);
        TableProjectTasks.onUpgrade(db, oldVersion, newVersion);
        TableTodos.onUpgrade(db, oldVersion, newVersion);
        TableFilter.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Checks isOpen as well as null, because Export.dbExport closes the cached connection; the
     * next call here obtains a fresh one instead of returning the closed handle.
     */
    public static SQLiteDatabase getDB() {
        if (db == null || !db.isOpen()) {
            db = getInstance().getReadableDatabase();
            TableRecords.checkRecordsInactive();
        }
        return db;
    }

    public static String getDbName() {
        return DATABASE_NAME;
    }

}
