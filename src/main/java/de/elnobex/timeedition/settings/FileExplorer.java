/*
 * Lets the user pick a backup file ending in ".edb" from the TimeEdition folder on external
 * storage or its subfolders, then copies its data into the app database. The chosen file is
 * attached as schema "source" and each table is copied with INSERT ... SELECT, trying a select for
 * the old column layout first and falling back to the new one when SQLite rejects it. Failures
 * only set one flag, so the import goes on table by table and ends with a single success or error
 * toast before the activity finishes.
 */
package de.elnobex.timeedition.settings;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.TableRecords;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExplorer extends ListActivity {

	private List<File> items = new ArrayList<File>();
	private TextView myPath;
	private FileAdapter fileList;
	/**
	 * Opened only so its path can be passed to ATTACH.
	 */
	private SQLiteDatabase IMPORT_DB;
	
	/**
	 * Each insert prefix is joined with one of its selects, so the two column lists must match one
	 * to one in count and order.
	 */
	String customer_insert = "INSERT INTO main.customers(_id, name, customerCOMPANYCONTACTPERSON, customerSTREET, customerLOCATION, customerZIP, customerPHONE, color, colorID, icalCalID, isactive, customerCOUNTRY, email, note, sort) ";
	
	/**
	 * The old layout has no contact fields, so they are filled with blanks, the colour 'gray',
	 * active 1 and a sort equal to the id.
	 */
	String customer_select_old = "SELECT id, name, \"\", \"\", \"\", \"\", \"\", 'gray', \"\", icalCalID, 1, \"\", \"\", \"\", id FROM source.customers;";
	String customer_select_new = "SELECT _id, name, customerCOMPANYCONTACTPERSON, customerSTREET, customerLOCATION, customerZIP, customerPHONE, color, colorID, icalCalID, isactive, customerCOUNTRY, email, note, sort FROM source.customers;";
	
	
	String projects_insert = "INSERT INTO main.projects(_id, customerID, name, comments, deadline, projectTime, projectNOTIFY, status, calendar_id, sort) ";

	String projects_select_old = "SELECT id, customerID, name, \"\", \"\", projectTime, 0, status, -1, id FROM source.projects;";
	String projects_select_new = "SELECT _id, customerID, name, comments, deadline, projectTime, projectNOTIFY, status, calendar_id, sort FROM source.projects;";
	
	
	String tasks_insert = "INSERT INTO main.tasks(_id, name, comments, rate, isactive, sort) ";

	String tasks_select_old = "SELECT id, name, \"\", rate, 1, id FROM source.tasks;";
	String tasks_select_new = "SELECT _id, name, comments, rate, isactive, sort FROM source.tasks;";
	
	
	String todo_insert = "INSERT INTO main.todos(_id, projectID, taskID, name, rate, calcDauer, deadline, todoProgress, comments, notify, sort) ";
	
	String todo_select_new = "SELECT _id, projectID, taskID, name, rate, calcDauer, deadline, todoProgress, comments, notify, sort FROM source.todos;";
	
	
	String rec_insert = "INSERT INTO main.records(fromTime, toTime, dauer, customerID, projectID, taskID, todoID, icalEventID, comments, GoogleEditURL, OutlookEntryID, isactive, customerNAME, projectNAME, taskNAME, todoNAME, rate, task_or_todo) ";
	
	
	/**
	 * Old records get their duration as the milliseconds between fromTime and toTime, via
	 * julianDay times 86400000 and rounded, so times one hour apart give 3600000. Names come
	 * through LEFT JOINs, so a record whose customer, project or task row is absent still copies
	 * with a null name.
	 */
	String rec_select_old = "SELECT source.records.fromTime, source.records.toTime, round(julianDay(source.records.toTime) * 86400000 - julianDay(source.records.fromTime) * 86400000), source.records.customerID, source.records.projectID, source.records.taskID, -1, source.records.icalEventID, source.records.comments, source.records.GoogleEditURL, source.records.OutlookEntryID, 0, source.customers.name, source.projects.name, source.tasks.name, \"\", \"\", 0 FROM source.records LEFT JOIN source.customers ON source.records.customerID = source.customers.id LEFT JOIN source.projects ON source.records.projectID = source.projects.id LEFT JOIN source.tasks ON source.records.taskID = source.tasks.id;";
	
	String rec_select_new = "SELECT fromTime, toTime, dauer, customerID, projectID, taskID, todoID, icalEventID, comments, GoogleEditURL, OutlookEntryID, isactive, customerNAME, projectNAME, taskNAME, todoNAME, rate, task_or_todo FROM source.records;";
	
	
	String filter_insert = "INSERT INTO main.filter(_id, name, customer, customerOn, project, projectOn, task, taskOn, todo, todoOn, time_start, time_startOn, time_end, time_endOn, time_relativ, time_relativOn) ";
	 
	String filter_select_new = "SELECT _id, name, customer, customerOn, project, projectOn, task, taskOn, todo, todoOn, time_start, time_startOn, time_end, time_endOn, time_relativ, time_relativOn FROM source.filter;";
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fe_explorer);
		this.setTitle(this.getText(R.string.file_explorer_title));

		myPath = (TextView) findViewById(R.id.path);
		getDir(Environment.getExternalStorageDirectory().getPath()+"/TimeEdition");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;

		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Recurses into readable, non-hidden subfolders, adding each matching file to the shared items
	 * list; each call sets a new adapter, and the outermost call finishes last, so the list ends
	 * with all files found.
	 */
	private void getDir(String dirPath)
	{
		myPath.setText("Location: " + dirPath);

		File f = new File(dirPath);
		File[] files = f.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, leaving
		// nothing added for that folder.
		if(files != null)
		{
			for(File aFile : files)
			{
				boolean isReadable = aFile.exists() && !aFile.isHidden() && aFile.canRead();
				boolean isFolder = isReadable && aFile.isDirectory();
				boolean isDB = isReadable && aFile.isFile() && aFile.getName().endsWith(".edb");

				if (isFolder) {
					getDir(aFile.getAbsolutePath());
				}
				if (isDB) {
					items.add(aFile);
				}
			}
		}
		fileList = new FileAdapter(items);
		setListAdapter(fileList);

	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position,
			long id) {
		DatenbankManager.reset();
		IMPORT_DB = SQLiteDatabase.openOrCreateDatabase(fileList.getItem(position), null);
		importieren();

		
	}

	void importieren() {
		// Preferences are cleared before any data is copied, whether or not the import later
		// succeeds.
		TimeEdition.getPrefs().clear();
		SQLiteDatabase db = DatenbankManager.getDB();
		boolean error = false;
		try{
			// A failed attach only sets the flag; each later statement then fails on the missing
			// source schema.
			db.execSQL("ATTACH DATABASE ? AS source", new Object[]{IMPORT_DB.getPath()});
		}catch (SQLiteException e){
			error = true;
		}
		// If the old select fails, for example because the source has no id column, the new one is
		// tried; the flag is set only when both fail.
		try{
			db.execSQL(customer_insert + customer_select_old);
		}catch(SQLiteException e){
			try{
				db.execSQL(customer_insert + customer_select_new);
			}catch(SQLiteException e1){
				error = true;
			}		
		}
		try{
			db.execSQL(projects_insert + projects_select_old);
		}catch(SQLiteException e){
			try{
				db.execSQL(projects_insert + projects_select_new);
			}catch(SQLiteException e1){
				error = true;
			}		
		}
		try{
			db.execSQL(tasks_insert + tasks_select_old);
		}catch(SQLiteException e){
			try{
				db.execSQL(tasks_insert + tasks_select_new);
				db.execSQL(todo_insert + todo_select_new);
			}catch(SQLiteException e1){
				error = true;
			}		
		}
		try{
			db.execSQL(rec_insert + rec_select_old);
		}catch(SQLiteException e){
			try{
				db.execSQL(rec_insert + rec_select_new);
			}catch(SQLiteException e1){
				error = true;
			}
		}finally{
			// Runs after the records copy whether it succeeded or not.
			TableRecords.checkRecordsInactive();
		}
		Cursor c = null;
		try{
			// Older files without a filter table skip that copy without setting the flag.
			c = db.rawQuery("SELECT name FROM source.sqlite_master WHERE type='table' AND name='filter';",  null);
			if(c.getCount() > 0){
				db.execSQL(filter_insert + filter_select_new);
			}
		}catch(SQLiteException e){
			error = true;
		}finally{
			if(c!=null)
				c.close();
		}

		try{
			// Detach errors are ignored and do not affect the toast.
			db.execSQL("DETACH source");
		}catch(SQLiteException e){}

		if(error)
			Toast.makeText(this, "Fehler beim Wiederherstellen. Es wurden m\u00f6glicherweise nicht alle Datens\u00e4tze wiederhergestellt.", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "Wiederherstellen erfolgreich.", Toast.LENGTH_SHORT).show();
		finish();
	}

	class FileAdapter extends ArrayAdapter<File>{

		public FileAdapter(List<File> items) {
			super(FileExplorer.this, R.layout.fe_row, items);
		}
		/**
		 * Holds the row's text view so recycled rows skip findViewById.
		 */
		class ViewHolder{
			TextView txtTitle;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View item = convertView;

			if(item==null)
			{
				final LayoutInflater inflater = getLayoutInflater();
				item = inflater.inflate(R.layout.fe_row, null, true);

				holder = new ViewHolder();

				holder.txtTitle = (TextView)item.findViewById(R.id.rowtext);
				item.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) item.getTag();
			}
			File current = this.getItem(position);
			// Only the file name is shown, so files with equal names in different folders look
			// alike.
			holder.txtTitle.setText(current.getName());

			return(item);
		}
	}
}
