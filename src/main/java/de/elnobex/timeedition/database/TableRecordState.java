/*
 * Creates and resets recordStateTable, with two text columns holding a recording start time and
 * which entry is recording; onUpgrade drops the table and rebuilds it through onCreate, discarding
 * any saved state.
 */
package de.elnobex.timeedition.database;

import android.database.sqlite.SQLiteDatabase;

class TableRecordState
{
	//table name
	private static final String TABLE_RECORDSTATETABLE	= "recordStateTable";

	//COLUMN NAMEs
	private static final String COLUMN_RECSTARTDATE		= "recStartDate";
	private static final String COLUMN_WHICH			= "which";
	


	
	//create the table
	public static void onCreate(SQLiteDatabase database)
	{
		// Any SQL error is printed and swallowed, which leaves no table if creation fails.
		try
		{
			String CREATE_TABLE = "";
			CREATE_TABLE += "CREATE TABLE ";
			CREATE_TABLE += TABLE_RECORDSTATETABLE + " (";
			CREATE_TABLE += COLUMN_RECSTARTDATE + " VARCHAR(32), ";	//StartTime
			CREATE_TABLE += COLUMN_WHICH + " VARCHAR(10)";		//which one is recording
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
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDSTATETABLE);
		onCreate(database);
	}

}
