/*
 * Models a task with a name, note, rate and inactive flag, stored through the task table. New
 * tasks are inserted on creation, and stored ones are rebuilt with their id. Updates rewrite the
 * task row and then the name and rate copied into every time record of the task.
 */
package de.elnobex.timeedition.object;

import android.annotation.SuppressLint;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;

import java.io.Serializable;

public class Task implements Serializable,Comparable<Task> {
	
	private static final long serialVersionUID = -7404072754013328205L;
	
	
	private long 	id;
	private String 	task_name;
	private String 	note;	
	private double 	stundensatz;
	private boolean inactive;
	
	
	private Task(String aufgabe, String note, double stundensatz, boolean inactive){
		setAufgabe(aufgabe);
		setNote(note);
		setStundensatz(stundensatz);
		setInactive(inactive);
	}
	
	public static void neu(String aufgabe, String note, double stundensatz, boolean inactive){
		Task newAufgabe = new Task(aufgabe, note, stundensatz, inactive);
		// Only the inserted id is kept, on an object that is not returned.
		newAufgabe.setId(TableTasks.insert(newAufgabe));
	}
	
	public static Task importVonDB(long ID, String aufgabe, String note, double stundensatz, boolean inactive){
		Task newAufgabe = new Task(aufgabe, note, stundensatz, inactive);
		newAufgabe.setId(ID);
		return newAufgabe;
	}
	
	public void aktuallisieren(String aufgabe, String note, double stundensatz, boolean inactive) {
		setAufgabe(aufgabe);
		setNote(note);
		setStundensatz(stundensatz);
		setInactive(inactive);
		// The row is updated from this object's fields, so they are set first; records then
		// receive the new name and rate, keyed by this id.
		TableTasks.update(this);	
		TableRecords.updateAllTaskNames(id, aufgabe);
		TableRecords.updateAllRates(id, stundensatz);
	}
	
	public String toString(){
		return task_name;
	}
	
	public long getId() {
		return id;
	}

	void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return task_name;
	}

	void setAufgabe(String task_name) {
		this.task_name = task_name;
	}

	public double getRate() {
		return stundensatz;
	}

	void setStundensatz(double stundensatz) {
		this.stundensatz = stundensatz;
	}
	

	public void delete(){		
		
		// Deleting a task touches only its row and the current task preference.
		TableTasks.delete(id);
		long taskID = TimeEdition.getPrefs().getAktuelleTaskID();
		// Clears the current task to -1 when it points to this task.
		if (taskID == id)
			TimeEdition.getPrefs().setAktuelleTaskID(-1);
	}
	
	@Override
	public boolean equals (Object o){
		if (o instanceof Task){
			Task a = (Task) o;
			String aufgabe = a.getName();
			double stundensatz = a.getRate();
			long ID = a.getId();
			// Id, name and rate must all match; note and the inactive flag are ignored, and the
			// rate is compared exactly.
			return  id == ID && 
					task_name.equals(aufgabe) &&
					this.stundensatz == stundensatz;
		}
		else return false;
	}

	public boolean isInactive() {
		return inactive;
	}

	void setInactive(boolean inactive) {
		this.inactive = inactive;
	}
	
	@SuppressLint("DefaultLocale")
	public int compareTo(Task aufgabe) {
		// Alphabetical by name regardless of case.
		return task_name.toLowerCase().compareTo(aufgabe.getName().toLowerCase());
	}

	public String getNote() {
		return note;
	}

	void setNote(String note) {
		this.note = note;
	}

	
	
}
