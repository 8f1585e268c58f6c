/*
 * Sets up process-wide state once at startup and hands it to the rest of the app: a static
 * self-reference, a static Preferences wrapper, loaded typefaces, relative-time labels and five
 * color resource ids. setColor rewrites those color ids from the stored color name of the current
 * customer. getInstance and getPrefs return null until onCreate has run, and isFilterAktiv and
 * setColor both read the static prefs. The remaining methods insert, update and delete device
 * calendar events through the calendar content provider, and check whether any Google account
 * exists.
 */
package de.elnobex.timeedition.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.crashlytics.android.Crashlytics;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.Export;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.object.Kunde;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.TimeZone;

public class TimeEdition extends Application
{
	/**
	 * Set in onCreate, so it is null for any code that runs before the Application is created.
	 */
	private static TimeEdition mInstance;
	/**
	 * Static and filled in onCreate; every method here that reads preferences depends on that
	 * having happened first.
	 */
	private static Preferences prefs;
	
	/**
	 * Filled in onCreate in a fixed order: index 0 today, 1 yesterday, 2 last week, 3 last month,
	 * 4 last year.
	 */
	public String[] zeit_relativ_list;
	public boolean isSidebarOpen;
	/**
	 * Each face is created once in onCreate and shared, so views can reuse it instead of reading
	 * the asset again.
	 */
	public Typeface uBold, uMedium, uRegular, sansPro_black, sansPro_bold, sansPro_italic, sansPro_regular, sansPro_semibold;
	
	/**
	 * These five hold color resource ids, not color values, and start on the gray palette until
	 * setColor picks another one.
	 */
	public int color_actionbar = R.color.pallet_gray_actionbar;
	public int color_timer = R.color.pallet_gray_timer;
	public int color_customer = R.color.pallet_gray_customer;
	public int color_project = R.color.pallet_gray_project;
	public int color_task = R.color.pallet_gray_task;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		
		// The instance is published before any other setup, so the static getter works even if a
		// later step fails.
		setInstance(this);
		
		// A failure to create the export folder is only printed, and startup goes on without it.
		try
		{
			Export.createTimeEditionFolder();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The same named private preferences file is wrapped each time, so values written in
		// earlier runs are read back here.
		prefs = new Preferences(getSharedPreferences("PrefsFile", MODE_PRIVATE));
		uBold = Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-Bold.ttf");
		uMedium = Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-Medium.ttf");
		uRegular = Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-Regular.ttf");
		sansPro_black = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Black.ttf");
		sansPro_bold = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Bold.ttf");
		sansPro_italic = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Italic.ttf");
		sansPro_regular = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Regular.ttf");
		sansPro_semibold = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Semibold.ttf");
		
		zeit_relativ_list = new String[]{getString(R.string.today), getString(R.string.yesterday), getString(R.string.last_week), getString(R.string.last_month), getString(R.string.last_year)};
	}
	
	private void setInstance(TimeEdition mInstance)
	{
		TimeEdition.mInstance = mInstance;
	}
	
	public static TimeEdition getInstance()
	{
		return mInstance;
	}
	
	public static Preferences getPrefs()
	{
		return prefs;
	}
	
	/**
	 * Pruefen, ob ein Filter aktiv ist
	 * @return aktiv
	 */
	public boolean isFilterAktiv()
	{
		boolean isFilterAktiv = false;
		
		boolean filter_customer = prefs.isCustomerFilterActive();
		boolean filter_project = prefs.isProjectFilterActive();
		boolean filter_task = prefs.isTaskFilterActive();
		boolean filter_todo = prefs.isTodoFilterActive();
		
		boolean filter_zeit_von = prefs.isZeitFilterVonActive();
		boolean filter_zeit_bis = prefs.isZeitFilterBisActive();
		boolean filter_zeit_relativ = prefs.isZeitFilterRelativActive();
		
		if(filter_customer
				|| filter_project
					|| filter_task
						|| filter_todo
							|| filter_zeit_von
								|| filter_zeit_bis
									|| filter_zeit_relativ){
			isFilterAktiv = true;
		}
		
		return isFilterAktiv;
	}
	
	/**
	 * Resolves the customer whose id is stored in prefs and sets all five color fields to that
	 * customer's palette.
	 */
	public void setColor()
	{
		Kunde aktiver_kunde = TableCustomers.getKunde(prefs.getAktuelleKundenID());
		
		// Default-Color
		color_actionbar = R.color.pallet_gray_actionbar;
		// Starting from gray means that a missing customer, or a color name matching none of the
		// checks below, leaves the gray palette in place.
		color_timer = R.color.pallet_gray_timer;
		color_customer = R.color.pallet_gray_customer;
		color_project = R.color.pallet_gray_project;
		color_task = R.color.pallet_gray_task;
		
		if(aktiver_kunde != null)
		{
			String color = aktiver_kunde.getColor().getDB_Name();
			
			// The checks are separate ifs, but the names are distinct, so at most one matches. For
			// example, "blau2" sets all five fields to their pallet_blau2 resources.
			if(color.equals("gray"))
			{
				color_actionbar = R.color.pallet_gray_actionbar;
				color_timer = R.color.pallet_gray_timer;
				color_customer = R.color.pallet_gray_customer;
				color_project = R.color.pallet_gray_project;
				color_task = R.color.pallet_gray_task;
			}
			if(color.equals("bordeaux1"))
			{
				color_actionbar = R.color.pallet_bordeaux1_actionbar;
				color_timer = R.color.pallet_bordeaux1_timer;
				color_customer = R.color.pallet_bordeaux1_customer;
				color_project = R.color.pallet_bordeaux1_project;
				color_task = R.color.pallet_bordeaux1_task;
			}
			if(color.equals("bordeaux2"))
			{
				color_actionbar = R.color.pallet_bordeaux2_actionbar;
				color_timer = R.color.pallet_bordeaux2_timer;
				color_customer = R.color.pallet_bordeaux2_customer;
				color_project = R.color.pallet_bordeaux2_project;
				color_task = R.color.pallet_bordeaux2_task;
			}
			if(color.equals("orange1"))
			{
				color_actionbar = R.color.pallet_orange1_actionbar;
				color_timer = R.color.pallet_orange1_timer;
				color_customer = R.color.pallet_orange1_customer;
				color_project = R.color.pallet_orange1_project;
				color_task = R.color.pallet_orange1_task;
			}
			if(color.equals("orange2"))
			{
				color_actionbar = R.color.pallet_orange2_actionbar;
				color_timer = R.color.pallet_orange2_timer;
				color_customer = R.color.pallet_orange2_customer;
				color_project = R.color.pallet_orange2_project;
				color_task = R.color.pallet_orange2_task;
			}
			if(color.equals("blau1"))
			{
				color_actionbar = R.color.pallet_blau1_actionbar;
				color_timer = R.color.pallet_blau1_timer;
				color_customer = R.color.pallet_blau1_customer;
				color_project = R.color.pallet_blau1_project;
				color_task = R.color.pallet_blau1_task;
			}
			if(color.equals("blau2"))
			{
				color_actionbar = R.color.pallet_blau2_actionbar;
				color_timer = R.color.pallet_blau2_timer;
				color_customer = R.color.pallet_blau2_customer;
				color_project = R.color.pallet_blau2_project;
				color_task = R.color.pallet_blau2_task;
			}
			if(color.equals("gruen1"))
			{
				color_actionbar = R.color.pallet_gruen1_actionbar;
				color_timer = R.color.pallet_gruen1_timer;
				color_customer = R.color.pallet_gruen1_customer;
				color_project = R.color.pallet_gruen1_project;
				color_task = R.color.pallet_gruen1_task;
			}
			if(color.equals("gruen2"))
			{
				color_actionbar = R.color.pallet_gruen2_actionbar;
				color_timer = R.color.pallet_gruen2_timer;
				color_customer = R.color.pallet_gruen2_customer;
				color_project = R.color.pallet_gruen2_project;
				color_task = R.color.pallet_gruen2_task;
			}
			if(color.equals("petrol1"))
			{
				color_actionbar = R.color.pallet_petrol1_actionbar;
				color_timer = R.color.pallet_petrol1_timer;
				color_customer = R.color.pallet_petrol1_customer;
				color_project = R.color.pallet_petrol1_project;
				color_task = R.color.pallet_petrol1_task;
			}
			if(color.equals("petrol2"))
			{
				color_actionbar = R.color.pallet_petrol2_actionbar;
				color_timer = R.color.pallet_petrol2_timer;
				color_customer = R.color.pallet_petrol2_customer;
				color_project = R.color.pallet_petrol2_project;
				color_task = R.color.pallet_petrol2_task;
			}
			if(color.equals("apricot1"))
			{
				color_actionbar = R.color.pallet_apricot1_actionbar;
				color_timer = R.color.pallet_apricot1_timer;
				color_customer = R.color.pallet_apricot1_customer;
				color_project = R.color.pallet_apricot1_project;
				color_task = R.color.pallet_apricot1_task;
			}
			if(color.equals("apricot2"))
			{
				color_actionbar = R.color.pallet_apricot2_actionbar;
				color_timer = R.color.pallet_apricot2_timer;
				color_customer = R.color.pallet_apricot2_customer;
				color_project = R.color.pallet_apricot2_project;
				color_task = R.color.pallet_apricot2_task;
			}
		}
	}

	/**
	 * Maps the customer's color name to the timer shade of that palette. For example, "gruen1"
	 * gives pallet_gruen1_timer. The customer must be non-null.
	 */
	public int getIndicatorColor(Kunde aktiver_kunde)
	{
		String color = aktiver_kunde.getColor().getDB_Name();
		
		if(color.equals("gray"))
		{
			return R.color.pallet_gray_timer;
		}
		if(color.equals("bordeaux1"))
		{
			return R.color.pallet_bordeaux1_timer;
		}
		if(color.equals("bordeaux2"))
		{
			return R.color.pallet_bordeaux2_timer;
		}
		if(color.equals("orange1"))
		{
			return R.color.pallet_orange1_timer;
		}
		if(color.equals("orange2"))
		{
			return R.color.pallet_orange2_timer;
		}
		if(color.equals("blau1"))
		{
			return R.color.pallet_blau1_timer;
		}
		if(color.equals("blau2"))
		{
			return R.color.pallet_blau2_timer;
		}
		if(color.equals("gruen1"))
		{
			return R.color.pallet_gruen1_timer;
		}
		if(color.equals("gruen2"))
		{
			return R.color.pallet_gruen2_timer;
		}
		if(color.equals("petrol1"))
		{
			return R.color.pallet_petrol1_timer;
		}
		if(color.equals("petrol2"))
		{
			return R.color.pallet_petrol2_timer;
		}
		if(color.equals("apricot1"))
		{
			return R.color.pallet_apricot1_timer;
		}
		if(color.equals("apricot2"))
		{
			return R.color.pallet_apricot2_timer;
		}
		
		// Returned for a name that none of the checks match; 0 is not a real resource id, so
		// callers must handle it before using it as a color.
		return 0;
	}
	
	/**
	 * Ein Eintrag im Kalender anlegen
	 * 
	 * @param title
	 * @param description
	 * @param location
	 * @param startTime
	 */
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public long addCalendarEntry(String title, String description, String location, long startTime)
	{
		ContentValues values = new ContentValues();
		
		// Every event goes to the calendar with id 1. The end time is fixed one hour after the
		// start: a startTime of 1,000,000 ms gives DTEND 4,600,000.
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.CUSTOM_APP_URI, "de.elnobex.timeEdition");
		// The device's current zone id is stored with the event, and the provider interprets the
		// start and end times in that zone.
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(Events.DTSTART, startTime);
		values.put(Events.DTEND, startTime + (60 * 60 * 1000)); // 1 Std. mehr
		values.put(Events.STATUS, 0);
		values.put(Events.HAS_ALARM, 1); // 0 für false, 1 für true
		
		// The returned URI ends with the new event's row id. It is null if the insert did not
		// happen.
		Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
		
		// Den Reminder
		long eventID = 0;
		
		if(uri != null)
		{
			// For example, a URI ending in "/events/42" yields eventID 42, which is used for the
			// reminder and returned to the caller.
			eventID = Long.parseLong(uri.getLastPathSegment());
		}
		
		// The reminder is written only for an inserted event; a failed insert returns 0.
		ContentValues reminders = new ContentValues();
		
		reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
		// The reminder fires 5 minutes before the start as an alert, to match HAS_ALARM being set
		// to 1 on the event.
		reminders.put(CalendarContract.Reminders.MINUTES, 5);
		reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		if(uri != null)
			getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
		
		return eventID;
	}
	
	/**
	 * Overwrites the event's fields with the same values that addCalendarEntry writes, except the
	 * custom app URI, which is left as it is.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void editCalendarEntry(long eventId, String title, String description, String location, long startTime)
	{
		ContentValues values = new ContentValues();
		
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(Events.DTSTART, startTime);
		values.put(Events.DTEND, startTime + (60 * 60 * 1000)); // 1 Std. mehr
		values.put(Events.STATUS, 0);
		values.put(Events.HAS_ALARM, 1); // 0 für false, 1 für true
		
		// Appending the id addresses a single event row, so the null selection below limits the
		// update to that row.
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		ContentResolver cr = getContentResolver();
		
		if(cr != null && uri != null)
		{
			cr.update(uri, values, null, null);
		}
	}
	
	/**
	 * Removes the event addressed by the id. An id of 0, as returned by a failed insert, still
	 * builds and uses a URI for row 0.
	 */
	public void deleteCalendarEntry(long eventId)
	{
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
		ContentResolver cr = getContentResolver();
		
		if(cr != null && uri != null)
		{
			cr.delete(uri, null, null);
		}
	}
	
	/**
	 * Reports true when the account manager is missing or lists no accounts of type "com.google",
	 * and false otherwise.
	 */
	public boolean deviceHasNoGoogleAccount()
	{
		AccountManager am = AccountManager.get(this); // "this" references the current Context
		
		if(am != null)
		{
			// Only the length of the array is used, so the number of accounts beyond zero does not
			// change the result.
			Account[] accounts = am.getAccountsByType("com.google");
			return accounts.length == 0;
		}
		else
		{
			return true;
		}
	}
}
