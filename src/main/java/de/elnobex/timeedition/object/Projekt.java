/*
 * Models a customer's project and keeps it in step with the database tables. New projects are
 * inserted on creation, and stored ones are rebuilt with their known id. Each change or deletion
 * is written through at once, together with the time records, to-dos and the current selections
 * held in the preferences.
 */
package de.elnobex.timeedition.object;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTodos;

import java.io.Serializable;

public class Projekt implements Serializable, Comparable<Projekt> {
	
	private static final long serialVersionUID = 7177000418276655319L;
		

	private long id;
	private long mCustomerID;
	private String mName;
	private String mNote;
	private Timestamp deadline;
	private int mNotify = 0;
	private int mProjectTime = 0;
	private long calendar_id;
	private Status mStatus;
		
	private Projekt (String name, long customerID, String note, Timestamp deadline, int projecttime, int notify, Status status, long calendarID){
		mCustomerID = customerID;
		mName  = name;
		mNote = note;
		this.deadline = deadline;
		mProjectTime = projecttime;
		mNotify = notify;
		setStatus(status);
		calendar_id = calendarID;
	}
	
	public static void neu(String projektname, long customerID, String note, Timestamp deadline, int projectTime, int notify, Status status, long calendarID){
		Projekt newProjekt = new Projekt(projektname, customerID, note, deadline, projectTime, notify, status, calendarID);
		// The id returned by the insert is set on this instance; the new object itself is not
		// returned.
		newProjekt.setId(TableProjects.insert(newProjekt));
	}
		
	/**
	 * Rebuilds a stored row, so nothing is inserted and the given id is kept.
	 */
	public static Projekt importVonDB(long projektID, String projektname, long customerID, String note, Timestamp deadline, int projekttime, int notify, Status status, long calendarID) {
		Projekt newProjekt = new Projekt(projektname, customerID, note, deadline, projekttime, notify, status, calendarID);
		newProjekt.setId(projektID);
		return newProjekt;
	}
	
	public void aktuallisieren(String projektname, long customerID, String note, Timestamp deadline, int projekttime, int notify, Status status, long calendarID) {
		mCustomerID = customerID;
		mName  = projektname;
		mNote = note;
		this.deadline = deadline;
		mProjectTime = projekttime;
		mNotify = notify; 
		setStatus(status);
		setCalendar_id(calendarID);
		// Fields are assigned before the update because it reads them from this object; the
		// records under this id then get the new name too.
		TableProjects.update(this);	
		TableRecords.updateAllProjectNames(id, projektname);
	}		
	
	public long getId() {
		return id;
	}

	void setId(long projektID) {
		id = projektID;
	}

	public String getProjektname() {
		return mName;
	}
	
	public long getCustomerID(){
		return mCustomerID;
	}
	
	public int getProjectTime(){
		return mProjectTime;
	}

	
	public enum Status {
		ABGESCHLOSSEN, NICHT_ABGESCHLOSSEN, ALLE;
		
		/**
		 * Maps 0, 1 and 2 to the constants in declaration order; any other number yields null.
		 */
		public static Status getByInt(int in) {
			switch (in) {
			case 0: return ABGESCHLOSSEN; 
			case 1: return NICHT_ABGESCHLOSSEN;
			case 2: return ALLE;  
			default: return null;
			}	
		}
	}
		
	public Status getStatus() {
		return mStatus;
	}

	void setStatus(Status mStatus) {
		this.mStatus = mStatus;
	}

	public String toString(){
		return mName;
	}
	
	public void delete(){		
		
		TableProjects.delete(id);
		// To-dos are removed before the check below, so a current to-do of this project is no
		// longer found and the preference falls back to -1.
		TableTodos.deleteProjectToDos(id);
		long todoID = TimeEdition.getPrefs().getAktuelleToDoID();
		if ( todoID != -1) {
			if (TableTodos.getTodo(todoID) == null) {
				TimeEdition.getPrefs().setAktuelleToDoID(-1);
			}
		}
		// The current project is cleared the same way when it is the one being deleted.
		if(id == TimeEdition.getPrefs().getAktuelleProjektID()){
			TimeEdition.getPrefs().setAktuelleProjektID(-1);
		}
	}
	
	@Override
	public boolean equals (Object o){
		if (o instanceof Projekt){
			Projekt p = (Projekt) o;
			long customerID = p.getCustomerID();
			String projektname = p.getProjektname();
			return  mCustomerID == customerID && 
					mName.equals(projektname);
		}
		else return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal projects hash alike.
		return 31 * Long.valueOf(mCustomerID).hashCode() + mName.hashCode();
	}

	public long getRestZeit() {
		// For example, a project time of 3600 and a record total of 1,800,000 give 3600 - 1800 =
		// 1800; the result goes negative once the records exceed the project time.
		return getProjectTime() - (TableRecords.getProjektAufnahmenDauer(id)/1000);
	}
	
	public int compareTo(Projekt another) {
		// Sorts by name ignoring case; the customer plays no part, so equal names from different
		// customers compare as 0.
		return mName.toLowerCase().compareTo(another.getProjektname().toLowerCase());
	}

	public String getNote() {
		return mNote;
	}

	public Timestamp getDeadline() {
		return deadline;
	}
	
	public int getmNotify() {
		return mNotify;
	}
	
	void setCalendar_id(long calendarID) {
		this.calendar_id = calendarID;
	}

	public long getCalendar_id() {
		return calendar_id;
	}

	public void setProjectTime(int projectTime) {
		this.mProjectTime = projectTime;
	}

	

	
}
