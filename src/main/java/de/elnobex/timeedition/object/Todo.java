package de.elnobex.timeedition.object;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTodos;

/**
 * A to-do of a project, optionally tied to a task. It is stored by TableTodos; the constructors
 * only build the object and write nothing.
 */
public class Todo {

	/**
	 * Stays -1 until TableTodos.insert sets the stored id.
	 */
	private long 		id = -1;
	private long 		projectID;
	/**
	 * -1 when the to-do belongs to no task.
	 */
	private long 		taskID;
	private String 		name;
	/**
	 * Hourly rate of the to-do; -1 means it has no rate of its own.
	 */
	private double 		rate;
	/**
	 * Planned duration in seconds.
	 */
	private int 		calcDauer;
	/**
	 * null when the to-do has no deadline.
	 */
	private Timestamp 	deadline;
	/**
	 * Progress in percent; 100 counts as finished.
	 */
	private int 		progress;
	private String 		comments;
	/**
	 * 1 when a reminder is wanted, 0 otherwise.
	 */
	private int 		notify;


	/**
	 * Used when reading a stored to-do; the id is the row id.
	 */
	public Todo(long id, long projectID, long taskID, String name, double rate, int calcDauer, Timestamp deadline, int progress, String comments, int notify)
	{
		this(projectID, taskID, name, rate, calcDauer, deadline, progress, comments, notify);
		this.id = id;
	}

	/**
	 * Used for a new to-do; the id stays -1 until it is inserted.
	 */
	public Todo(long projectID, long taskID, String name, double rate, int calcDauer, Timestamp deadline, int progress, String comments, int notify)
	{
		this.projectID = projectID;
		this.taskID = taskID;
		this.name = name;
		this.rate = rate;
		this.calcDauer = calcDauer;
		this.deadline = deadline;
		this.progress = progress;
		this.comments = comments;
		this.notify = notify;
	}


	public enum Status
	{
		ABGESCHLOSSEN, NICHT_ABGESCHLOSSEN, ALLE
	}


	/**
	 * Deletes the to-do and clears the current to-do in the preferences when it was this one.
	 */
	public void delete()
	{
		TableTodos.delete(id);
		long todoID = TimeEdition.getPrefs().getAktuelleToDoID();
		if (todoID == id)
			TimeEdition.getPrefs().setAktuelleToDoID(-1);
	}


	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getProjectID()
	{
		return projectID;
	}

	public void setProjectID(long projectID)
	{
		this.projectID = projectID;
	}

	public long getTaskID()
	{
		return taskID;
	}

	public void setTaskID(long taskID)
	{
		this.taskID = taskID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getRate()
	{
		return rate;
	}

	public void setRate(double rate)
	{
		this.rate = rate;
	}

	public int getCalcDauer()
	{
		return calcDauer;
	}

	public void setCalcDauer(int calcDauer)
	{
		this.calcDauer = calcDauer;
	}

	public Timestamp getDeadline()
	{
		return deadline;
	}

	public void setDeadline(Timestamp deadline)
	{
		this.deadline = deadline;
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public int getNotify()
	{
		return notify;
	}

	public void setNotify(int notify)
	{
		this.notify = notify;
	}

}
