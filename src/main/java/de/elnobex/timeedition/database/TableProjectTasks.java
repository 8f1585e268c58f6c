/*
 * Creates and resets the SQLite table projectTasks, which pairs a project id with a task id under
 * an autoincrement key; onUpgrade drops the table and calls onCreate, so every upgrade leaves it
 * empty whatever the versions are.
 */
package de.elnobex.timeedition.database;

import android.database.sqlite.SQLiteDatabase;

class TableProjectTasks
{
	//table name
	private static final String TABLE_PROJECTTASKS = "projectTasks";

	//COLUMN NAMEs
	private static final String COLUMN_ID			= "_id";
	private static final String COLUMN_PROJEKTID	= "projectID";
	private static final String COLUMN_TASKID		= "taskID";


	
	//create the table
	public static void onCreate(SQLiteDatabase database)
	{
		// A failure, such as the table already existing, is caught and only printed, so callers
		// never see it.
		try
		{
			String CREATE_TABLE = "";
			CREATE_TABLE += "CREATE TABLE ";
			CREATE_TABLE += TABLE_PROJECTTASKS + "(";
			CREATE_TABLE += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
			CREATE_TABLE += COLUMN_PROJEKTID + " INTEGER, ";
			CREATE_TABLE += COLUMN_TASKID + " INTEGER";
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
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTTASKS);
		onCreate(database);
	}

}
