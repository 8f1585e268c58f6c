package de.elnobex.timeedition.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.elnobex.timeedition.app.Preferences;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The recorded times. A finished record has a stop time and isactive 0. The running record is a
 * row of its own with an empty stop time and isactive 1, so it survives a restart of the app;
 * there is at most one of it.
 */
public class TableRecords
{
	//table name
	private static final String TABLE_RECORDS			= "records";

	//COLUMN NAMEs
	private static final String COLUMN_ID				= "_id";
	private static final String COLUMN_FROMTIME			= "fromTime";
	private static final String COLUMN_TOTIME			= "toTime";
	private static final String COLUMN_DAUER			= "dauer";
	private static final String COLUMN_CUSTOMERID		= "customerID";
	private static final String COLUMN_PROJECTID		= "projectID";
	private static final String COLUMN_TASKID			= "taskID";
	private static final String COLUMN_TODOID			= "todoID";
	private static final String COLUMN_ICALEVENTID		= "icalEventID";
	private static final String COLUMN_COMMENTS			= "comments";
	private static final String COLUMN_GOOGLEEDITURL	= "GoogleEditURL";
	private static final String COLUMN_OUTLOOKENTRYID	= "OutlookEntryID";
	private static final String COLUMN_ISACTIVE			= "isactive";
	private static final String COLUMN_CUSTOMERNAME		= "customerNAME";
	private static final String COLUMN_PROJECTNAME		= "projectNAME";
	private static final String COLUMN_TASKNAME			= "taskNAME";
	private static final String COLUMN_TODONAME			= "todoNAME";
	private static final String COLUMN_RATE				= "rate";
	private static final String COLUMN_TASK_OR_TODO		= "task_or_todo";

	// values of isactive
	private static final int FINISHED	= 0;
	private static final int RUNNING	= 1;

	/**
	 * Columns read into an Aufnahme, in the order getAufnahmeFromCursor reads them.
	 */
	private static final String[] AUFNAHME_COLUMNS = {
		COLUMN_ID, COLUMN_FROMTIME, COLUMN_TOTIME, COLUMN_CUSTOMERID, COLUMN_PROJECTID, COLUMN_TASKID, COLUMN_TODOID,
		COLUMN_CUSTOMERNAME, COLUMN_PROJECTNAME, COLUMN_TASKNAME, COLUMN_TODONAME, COLUMN_RATE, COLUMN_COMMENTS, COLUMN_TASK_OR_TODO
	};

	/**
	 * Columns of getAufnahmen_Groupby_Date, in the order Record_Date_Adapter reads them: 0 start,
	 * 1 id, 2 customer, 3 project, 4 task, 5 to-do, 6 task_or_todo.
	 */
	private static final String[] LIST_COLUMNS = {
		COLUMN_FROMTIME, COLUMN_ID,
		"IFNULL(" + COLUMN_CUSTOMERNAME + ", '') AS " + COLUMN_CUSTOMERNAME,
		"IFNULL(" + COLUMN_PROJECTNAME + ", '') AS " + COLUMN_PROJECTNAME,
		"IFNULL(" + COLUMN_TASKNAME + ", '') AS " + COLUMN_TASKNAME,
		"IFNULL(" + COLUMN_TODONAME + ", '') AS " + COLUMN_TODONAME,
		COLUMN_TASK_OR_TODO
	};

	// newest first
	private static final String ORDER_NEWEST_FIRST = COLUMN_FROMTIME + " DESC, " + COLUMN_ID + " DESC";

	// a stop time that is missing or empty
	private static final String NO_STOPTIME = "(" + COLUMN_TOTIME + " IS NULL OR " + COLUMN_TOTIME + " = '')";

	// Export: fields are joined by this character, 14 to a row, the first row is the header
	private static final String EXPORT_SEPARATOR = "#";
	private static final String[] EXPORT_HEADER = {
		"Start", "End", "Customer", "Project", "Task", "Start date", "Start time",
		"End date", "End time", "Duration", "Rate", "Revenue", "Comment", "Task or ToDo"
	};


	//create the table
	public static void onCreate(SQLiteDatabase database)
	{
		try
		{
			String CREATE_TABLE = "";
			CREATE_TABLE += "CREATE TABLE ";
			CREATE_TABLE += TABLE_RECORDS + " (";
			CREATE_TABLE += COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
			CREATE_TABLE += COLUMN_FROMTIME + " TEXT, ";			// Timestamp text
			CREATE_TABLE += COLUMN_TOTIME + " TEXT, ";			// Timestamp text, empty while running
			CREATE_TABLE += COLUMN_DAUER + " INTEGER, ";			// milliseconds
			CREATE_TABLE += COLUMN_CUSTOMERID + " INTEGER, ";
			CREATE_TABLE += COLUMN_PROJECTID + " INTEGER, ";
			CREATE_TABLE += COLUMN_TASKID + " INTEGER, ";
			CREATE_TABLE += COLUMN_TODOID + " INTEGER, ";
			CREATE_TABLE += COLUMN_ICALEVENTID + " INTEGER, ";
			CREATE_TABLE += COLUMN_COMMENTS + " TEXT, ";
			CREATE_TABLE += COLUMN_GOOGLEEDITURL + " TEXT, ";
			CREATE_TABLE += COLUMN_OUTLOOKENTRYID + " TEXT, ";
			CREATE_TABLE += COLUMN_ISACTIVE + " INTEGER, ";		// 1 = running record
			CREATE_TABLE += COLUMN_CUSTOMERNAME + " TEXT, ";
			CREATE_TABLE += COLUMN_PROJECTNAME + " TEXT, ";
			CREATE_TABLE += COLUMN_TASKNAME + " TEXT, ";
			CREATE_TABLE += COLUMN_TODONAME + " TEXT, ";
			CREATE_TABLE += COLUMN_RATE + " REAL, ";
			CREATE_TABLE += COLUMN_TASK_OR_TODO + " INTEGER";	// Aufnahme.USE_TASK or USE_TODO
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
		// Like every other table: dropped and created anew (DatenbankManager.reset relies on it).
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
		onCreate(database);
	}


	/**
	 * Stores a record and returns its id. A record without stop time is stored as running.
	 * When the record is the running one (its id is that of the running row), the running row
	 * itself is written, e.g. finished with the stop time just set, and its id is returned.
	 */
	public static long insert(Aufnahme aufnahme)
	{
		SQLiteDatabase database = DatenbankManager.getDB();
		ContentValues values = getContentValues(aufnahme);
		long id = aufnahme.getID();
		if (id != -1 && isRunning(id))
		{
			database.update(TABLE_RECORDS, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
			return id;
		}
		return database.insert(TABLE_RECORDS, null, values);
	}

	/**
	 * Writes all fields of the record with the id of the given one; the duration is computed anew
	 * from its start and stop time.
	 */
	public static void update(Aufnahme aufnahme)
	{
		ContentValues values = getContentValues(aufnahme);
		DatenbankManager.getDB().update(TABLE_RECORDS, values, COLUMN_ID + " = ?", new String[]{String.valueOf(aufnahme.getID())});
	}

	public static void delete(long id)
	{
		DatenbankManager.getDB().delete(TABLE_RECORDS, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * The record with this id, finished or running; null if there is none.
	 */
	public static Aufnahme getAufnahme(long id)
	{
		Cursor c = DatenbankManager.getDB().query(TABLE_RECORDS, AUFNAHME_COLUMNS, COLUMN_ID + " = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		Aufnahme aufnahme = null;
		if (c.moveToFirst())
			aufnahme = getAufnahmeFromCursor(c);
		c.close();
		return aufnahme;
	}


	/**
	 * Sets the running record. null ends the running state: a running row that was not stored as
	 * finished before (see insert) is discarded. A record given here is stored as the running row,
	 * without stop time, and gets that row's id; any other running row is discarded first.
	 */
	public static void setActiveRecord(Aufnahme aufnahme)
	{
		SQLiteDatabase database = DatenbankManager.getDB();
		if (aufnahme == null)
		{
			database.delete(TABLE_RECORDS, COLUMN_ISACTIVE + " = ?", new String[]{String.valueOf(RUNNING)});
			return;
		}
		// a running record has no stop time
		ContentValues values = getContentValues(aufnahme);
		values.put(COLUMN_TOTIME, "");
		values.put(COLUMN_DAUER, 0);
		values.put(COLUMN_ISACTIVE, RUNNING);
		long id = aufnahme.getID();
		if (id != -1 && isRunning(id))
		{
			// the same running record again: keep its row
			database.delete(TABLE_RECORDS, COLUMN_ISACTIVE + " = ? AND " + COLUMN_ID + " <> ?",
					new String[]{String.valueOf(RUNNING), String.valueOf(id)});
			database.update(TABLE_RECORDS, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
		}
		else
		{
			database.delete(TABLE_RECORDS, COLUMN_ISACTIVE + " = ?", new String[]{String.valueOf(RUNNING)});
			aufnahme.setID(database.insert(TABLE_RECORDS, null, values));
		}
	}

	/**
	 * The running record (its stop time is null), or null when nothing is being recorded.
	 */
	public static Aufnahme getActiveAufnahme()
	{
		Cursor c = DatenbankManager.getDB().query(TABLE_RECORDS, AUFNAHME_COLUMNS, COLUMN_ISACTIVE + " = ?",
				new String[]{String.valueOf(RUNNING)}, null, null, ORDER_NEWEST_FIRST, "1");
		Aufnahme aufnahme = null;
		if (c.moveToFirst())
		{
			aufnahme = getAufnahmeFromCursor(c);
			aufnahme.setStoptime(null);
		}
		c.close();
		return aufnahme;
	}

	/**
	 * Makes isactive agree with the stop times, after the database is opened and after an import.
	 * A record with a stop time is finished. A record without one is a recording that was never
	 * stopped: the newest of them is (and stays) the running record, untouched; should there be
	 * older ones, each ends where the next newer one began, as only one can run at a time. A row
	 * without a readable start cannot run and is only marked finished.
	 */
	public static void checkRecordsInactive()
	{
		try
		{
			SQLiteDatabase database = DatenbankManager.getDB();

			// records with a stop time but not marked finished
			Cursor c = database.query(TABLE_RECORDS, new String[]{COLUMN_ID, COLUMN_FROMTIME, COLUMN_TOTIME},
					"NOT " + NO_STOPTIME + " AND (" + COLUMN_ISACTIVE + " IS NULL OR " + COLUMN_ISACTIVE + " <> ?)",
					new String[]{String.valueOf(FINISHED)}, null, null, null);
			while (c.moveToNext())
			{
				ContentValues values = new ContentValues();
				values.put(COLUMN_ISACTIVE, FINISHED);
				Timestamp start = parse(c.getString(1));
				Timestamp stop = parse(c.getString(2));
				if (start != null && stop != null)
					values.put(COLUMN_DAUER, Timestamp.getDauer(start, stop));
				database.update(TABLE_RECORDS, values, COLUMN_ID + " = ?", new String[]{String.valueOf(c.getLong(0))});
			}
			c.close();

			// records without a stop time, newest first
			c = database.query(TABLE_RECORDS, new String[]{COLUMN_ID, COLUMN_FROMTIME, COLUMN_ISACTIVE},
					NO_STOPTIME, null, null, null, ORDER_NEWEST_FIRST);
			Timestamp newerStart = null;
			while (c.moveToNext())
			{
				String id = String.valueOf(c.getLong(0));
				Timestamp start = parse(c.getString(1));
				ContentValues values = new ContentValues();
				if (start == null)
				{
					values.put(COLUMN_ISACTIVE, FINISHED);
				}
				else if (newerStart == null)
				{
					// the running record
					newerStart = start;
					if (!c.isNull(2) && c.getInt(2) == RUNNING)
						continue;
					values.put(COLUMN_ISACTIVE, RUNNING);
				}
				else
				{
					values.put(COLUMN_TOTIME, newerStart.toString());
					values.put(COLUMN_DAUER, Math.max(0, Timestamp.getDauer(start, newerStart)));
					values.put(COLUMN_ISACTIVE, FINISHED);
					newerStart = start;
				}
				database.update(TABLE_RECORDS, values, COLUMN_ID + " = ?", new String[]{id});
			}
			c.close();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Milliseconds of the running record so far; 0 when nothing is being recorded.
	 */
	public static long getCurrentAufnahmeDauer()
	{
		return getActiveDauer(getActiveAufnahme(), null);
	}

	/**
	 * Milliseconds recorded today, the running record included. Only the part after midnight of a
	 * record that began yesterday counts.
	 */
	public static long getTodayRecordsDauer()
	{
		Timestamp todayStart = Timestamp.getTodayStart();
		long sum = 0;
		Cursor c = DatenbankManager.getDB().query(TABLE_RECORDS, new String[]{COLUMN_FROMTIME, COLUMN_TOTIME, COLUMN_DAUER},
				COLUMN_ISACTIVE + " = ? AND " + COLUMN_TOTIME + " > ?",
				new String[]{String.valueOf(FINISHED), todayStart.toString()}, null, null, null);
		while (c.moveToNext())
		{
			Timestamp start = parse(c.getString(0));
			Timestamp stop = parse(c.getString(1));
			if (start != null && start.getMillis() >= todayStart.getMillis())
				sum += c.getLong(2);
			else if (stop != null)
				sum += Math.max(0, stop.getMillis() - todayStart.getMillis());
		}
		c.close();
		return sum + getActiveDauer(getActiveAufnahme(), todayStart);
	}

	/**
	 * Milliseconds of all records, the running record included.
	 */
	public static long getAlleAufnahmenDauer()
	{
		long sum = sumDauer(COLUMN_ISACTIVE + " = ?", new String[]{String.valueOf(FINISHED)});
		return sum + getActiveDauer(getActiveAufnahme(), null);
	}

	/**
	 * Milliseconds of all records of a project, the running record included when it is one of
	 * them.
	 */
	public static long getProjektAufnahmenDauer(long projectId)
	{
		long sum = sumDauer(COLUMN_ISACTIVE + " = ? AND " + COLUMN_PROJECTID + " = ?",
				new String[]{String.valueOf(FINISHED), String.valueOf(projectId)});
		Aufnahme active = getActiveAufnahme();
		if (active != null && active.getProjectID() == projectId)
			sum += getActiveDauer(active, null);
		return sum;
	}

	/**
	 * Milliseconds of the records made on a to-do (task_or_todo = USE_TODO), the running record
	 * included when it is one of them.
	 */
	public static long getTODOAufnahmenDauer(long todoId)
	{
		long sum = sumDauer(COLUMN_ISACTIVE + " = ? AND " + COLUMN_TODOID + " = ? AND " + COLUMN_TASK_OR_TODO + " = ?",
				new String[]{String.valueOf(FINISHED), String.valueOf(todoId), String.valueOf(Aufnahme.USE_TODO)});
		Aufnahme active = getActiveAufnahme();
		if (active != null && active.getTodoID() == todoId && isTodoRecord(active))
			sum += getActiveDauer(active, null);
		return sum;
	}


	public static void updateAllCustomerNames(long customerId, String name)
	{
		updateColumn(COLUMN_CUSTOMERNAME, name, COLUMN_CUSTOMERID, customerId);
	}

	public static void updateAllProjectNames(long projectId, String name)
	{
		updateColumn(COLUMN_PROJECTNAME, name, COLUMN_PROJECTID, projectId);
	}

	public static void updateAllTaskNames(long taskId, String name)
	{
		updateColumn(COLUMN_TASKNAME, name, COLUMN_TASKID, taskId);
	}

	public static void updateAllTodoNames(long todoId, String name)
	{
		updateColumn(COLUMN_TODONAME, name, COLUMN_TODOID, todoId);
	}

	/**
	 * Sets the rate of every record made on the task (task_or_todo = USE_TASK); records made on a
	 * to-do keep the to-do's rate.
	 */
	public static void updateAllRates(long taskId, double rate)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_RATE, rate);
		DatenbankManager.getDB().update(TABLE_RECORDS, values, COLUMN_TASKID + " = ? AND " + COLUMN_TASK_OR_TODO + " = ?",
				new String[]{String.valueOf(taskId), String.valueOf(Aufnahme.USE_TASK)});
	}


	/**
	 * The finished records, newest first, limited by the record filter in the preferences.
	 * Columns: 0 fromTime, 1 _id, 2 customerNAME, 3 projectNAME, 4 taskNAME, 5 todoNAME,
	 * 6 task_or_todo.
	 */
	public static Cursor getAufnahmen_Groupby_Date()
	{
		List<String> args = new ArrayList<String>();
		String selection = COLUMN_ISACTIVE + " = ?";
		args.add(String.valueOf(FINISHED));

		Preferences prefs = TimeEdition.getPrefs();
		if (prefs.isCustomerFilterActive() && prefs.getCustomerFilterID() != -1)
		{
			selection += " AND " + COLUMN_CUSTOMERID + " = ?";
			args.add(String.valueOf(prefs.getCustomerFilterID()));
		}
		if (prefs.isProjectFilterActive() && prefs.getProjectFilterID() != -1)
		{
			selection += " AND " + COLUMN_PROJECTID + " = ?";
			args.add(String.valueOf(prefs.getProjectFilterID()));
		}
		if (prefs.isTaskFilterActive() && prefs.getTaskFilterID() != -1)
		{
			selection += " AND " + COLUMN_TASKID + " = ?";
			args.add(String.valueOf(prefs.getTaskFilterID()));
		}
		if (prefs.isTodoFilterActive() && prefs.getTodoFilterID() != -1)
		{
			selection += " AND " + COLUMN_TODOID + " = ?";
			args.add(String.valueOf(prefs.getTodoFilterID()));
		}

		// from and to date: on the start of the record
		if (prefs.isZeitFilterVonActive())
		{
			Timestamp von = parse(prefs.getZeitFilterVon().replace("'", ""));
			if (von != null)
			{
				selection += " AND " + COLUMN_FROMTIME + " >= ?";
				args.add(von.toString());
			}
		}
		if (prefs.isZeitFilterBisActive())
		{
			Timestamp bis = parse(prefs.getZeitFilterBis().replace("'", ""));
			if (bis != null)
			{
				selection += " AND " + COLUMN_FROMTIME + " <= ?";
				args.add(bis.toString());
			}
		}

		// relative period (index into TimeEdition.zeit_relativ_list)
		if (prefs.isZeitFilterRelativActive())
		{
			Timestamp todayStart = Timestamp.getTodayStart();
			Calendar from = (Calendar) todayStart.getCalendar().clone();
			Calendar now = Calendar.getInstance();
			Calendar to = null;
			switch (prefs.getZeitRelativFilterPos())
			{
			case 0:	// today
				break;
			case 1:	// yesterday
				from.add(Calendar.DAY_OF_MONTH, -1);
				to = todayStart.getCalendar();
				break;
			case 2:	// last week: the last 7 days up to now
				from = now;
				from.add(Calendar.WEEK_OF_YEAR, -1);
				break;
			case 3:	// last month: since this time a month ago
				from = now;
				from.add(Calendar.MONTH, -1);
				break;
			case 4:	// last year: since this time a year ago
				from = now;
				from.add(Calendar.YEAR, -1);
				break;
			default:
				from = null;
				break;
			}
			if (from != null)
			{
				selection += " AND " + COLUMN_FROMTIME + " >= ?";
				args.add(new Timestamp(from.getTimeInMillis()).toString());
			}
			if (to != null)
			{
				selection += " AND " + COLUMN_FROMTIME + " < ?";
				args.add(new Timestamp(to.getTimeInMillis()).toString());
			}
		}

		return DatenbankManager.getDB().query(TABLE_RECORDS, LIST_COLUMNS, selection,
				args.toArray(new String[args.size()]), null, null, ORDER_NEWEST_FIRST);
	}


	/**
	 * The records with these ids as text for Export: fields joined by '#', first a header row of
	 * 14 fields, then 14 fields a record, oldest record first, in the order of Export's XML tags:
	 * start, end, customer, project, task (the to-do for a to-do record), start date, start time,
	 * end date, end time, duration, rate, revenue, comment, task or to-do. Records without stop
	 * time are left out; '#' inside a field becomes a blank so that it cannot split the row.
	 */
	public static String getAufnahmenExport(List<Long> ids)
	{
		List<Aufnahme> aufnahmen = new ArrayList<Aufnahme>();
		List<Long> seen = new ArrayList<Long>();
		if (ids != null)
		{
			for (Long id : ids)
			{
				if (id == null || seen.contains(id))
					continue;
				seen.add(id);
				Aufnahme aufnahme = getAufnahme(id);
				if (aufnahme != null && aufnahme.getStarttime() != null && aufnahme.getStoptime() != null)
					aufnahmen.add(aufnahme);
			}
		}
		Collections.sort(aufnahmen, new Comparator<Aufnahme>()
		{
			@Override
			public int compare(Aufnahme a, Aufnahme b)
			{
				int byStart = Long.compare(a.getStarttime().getMillis(), b.getStarttime().getMillis());
				return byStart != 0 ? byStart : Long.compare(a.getID(), b.getID());
			}
		});

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

		List<String> fields = new ArrayList<String>();
		for (String head : EXPORT_HEADER)
			fields.add(head);
		for (Aufnahme aufnahme : aufnahmen)
		{
			Timestamp start = aufnahme.getStarttime();
			Timestamp stop = aufnahme.getStoptime();
			long dauer = Math.max(0, Timestamp.getDauer(start, stop));
			boolean todo = isTodoRecord(aufnahme);

			fields.add(start.toString());
			fields.add(stop.toString());
			fields.add(aufnahme.getCustomerName());
			fields.add(aufnahme.getProjectName());
			fields.add(todo ? aufnahme.getTodoName() : aufnahme.getTaskName());
			fields.add(dateFormat.format(start.getCalendar().getTime()));
			fields.add(timeFormat.format(start.getCalendar().getTime()));
			fields.add(dateFormat.format(stop.getCalendar().getTime()));
			fields.add(timeFormat.format(stop.getCalendar().getTime()));
			fields.add(formatDauer(dauer));
			fields.add(String.format(Locale.getDefault(), "%.2f", aufnahme.getStundensatz()));
			fields.add(String.format(Locale.getDefault(), "%.2f", dauer / 3600000.0 * aufnahme.getStundensatz()));
			fields.add(aufnahme.getComment());
			fields.add(todo ? "ToDo" : "Task");
		}

		StringBuilder export = new StringBuilder();
		for (int i = 0; i < fields.size(); i++)
		{
			if (i > 0)
				export.append(EXPORT_SEPARATOR);
			String field = fields.get(i);
			export.append(field == null ? "" : field.replace(EXPORT_SEPARATOR, " "));
		}
		return export.toString();
	}


	private static ContentValues getContentValues(Aufnahme aufnahme)
	{
		Timestamp start = aufnahme.getStarttime();
		Timestamp stop = aufnahme.getStoptime();
		ContentValues values = new ContentValues();
		values.put(COLUMN_FROMTIME, start == null ? "" : start.toString());
		values.put(COLUMN_TOTIME, stop == null ? "" : stop.toString());
		values.put(COLUMN_DAUER, Timestamp.getDauer(start, stop));
		values.put(COLUMN_CUSTOMERID, aufnahme.getCustomerID());
		values.put(COLUMN_PROJECTID, aufnahme.getProjectID());
		values.put(COLUMN_TASKID, aufnahme.getTaskID());
		values.put(COLUMN_TODOID, aufnahme.getTodoID());
		values.put(COLUMN_COMMENTS, aufnahme.getComment());
		values.put(COLUMN_ISACTIVE, stop == null ? RUNNING : FINISHED);
		values.put(COLUMN_CUSTOMERNAME, aufnahme.getCustomerName());
		values.put(COLUMN_PROJECTNAME, aufnahme.getProjectName());
		values.put(COLUMN_TASKNAME, aufnahme.getTaskName());
		values.put(COLUMN_TODONAME, aufnahme.getTodoName());
		values.put(COLUMN_RATE, aufnahme.getStundensatz());
		values.put(COLUMN_TASK_OR_TODO, aufnahme.getTask_or_ToDo() == null ? Aufnahme.USE_TASK : aufnahme.getTask_or_ToDo());
		return values;
	}

	/**
	 * Reads a row of AUFNAHME_COLUMNS.
	 */
	private static Aufnahme getAufnahmeFromCursor(Cursor c)
	{
		Aufnahme aufnahme = new Aufnahme(c.getLong(3), c.getLong(4), c.getLong(5), c.getLong(6),
				text(c.getString(7)), text(c.getString(8)), text(c.getString(9)), text(c.getString(10)),
				parse(c.getString(1)), parse(c.getString(2)), c.getDouble(11), text(c.getString(12)), c.getInt(13));
		aufnahme.setID(c.getLong(0));
		return aufnahme;
	}

	/**
	 * A Timestamp from its stored text; null for a missing, empty or unreadable one.
	 */
	private static Timestamp parse(String text)
	{
		if (text == null || text.equals(""))
			return null;
		try
		{
			return new Timestamp(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	private static String text(String text)
	{
		return text == null ? "" : text;
	}

	private static boolean isRunning(long id)
	{
		Cursor c = DatenbankManager.getDB().query(TABLE_RECORDS, new String[]{COLUMN_ID},
				COLUMN_ID + " = ? AND " + COLUMN_ISACTIVE + " = ?",
				new String[]{String.valueOf(id), String.valueOf(RUNNING)}, null, null, null);
		boolean running = c.getCount() > 0;
		c.close();
		return running;
	}

	private static boolean isTodoRecord(Aufnahme aufnahme)
	{
		Integer taskOrTodo = aufnahme.getTask_or_ToDo();
		return taskOrTodo != null && taskOrTodo == Aufnahme.USE_TODO;
	}

	/**
	 * Milliseconds the running record has run, counted from since when it is later than its start;
	 * 0 without a running record.
	 */
	private static long getActiveDauer(Aufnahme active, Timestamp since)
	{
		if (active == null || active.getStarttime() == null)
			return 0;
		long start = active.getStarttime().getMillis();
		if (since != null && since.getMillis() > start)
			start = since.getMillis();
		return Math.max(0, System.currentTimeMillis() - start);
	}

	private static long sumDauer(String selection, String[] selectionArgs)
	{
		Cursor c = DatenbankManager.getDB().query(TABLE_RECORDS, new String[]{"SUM(" + COLUMN_DAUER + ")"},
				selection, selectionArgs, null, null, null);
		long sum = 0;
		if (c.moveToFirst() && !c.isNull(0))
			sum = c.getLong(0);
		c.close();
		return sum;
	}

	private static void updateColumn(String column, String value, String idColumn, long id)
	{
		ContentValues values = new ContentValues();
		values.put(column, value);
		DatenbankManager.getDB().update(TABLE_RECORDS, values, idColumn + " = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * hh:mm:ss, the hours not wrapped at 24.
	 */
	private static String formatDauer(long dauer)
	{
		long seconds = dauer / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
