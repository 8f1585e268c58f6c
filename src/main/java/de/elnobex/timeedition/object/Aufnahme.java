package de.elnobex.timeedition.object;

import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

public class Aufnahme implements Serializable {

    /**
     * Values for task_or_ToDo; this class only stores the value passed to the constructors and
     * never reads it itself.
     */
    public static final int USE_TASK = 0;
    public static final int USE_TODO = 1;

    /**
     * Stays -1 until setID is called, because neither constructor assigns it.
     */
    private long mId = -1;
    private long customerID;
    private long projectID;
    private long taskID;
    private long todoID;
    private String customerName;
    private String projectName;
    private String taskName;
    private String todoName;

    private Timestamp mStarttime;
    private Timestamp mStoptime;
    private Integer task_or_ToDo;
    private double stundensatz = 0;
    private String comment;

    /**
     * Takes ids and names exactly as passed, with no lookup and no check that they belong
     * together.
     */
    public Aufnahme(long customerID, long projectID, long taskID, long todoID, String customerName, String projectName, String taskName, String todoName, Timestamp mStarttime, Timestamp mStoptime,
                    double stundensatz, String comment, int task_or_ToDo) {
        this.customerID = customerID;
        this.projectID = projectID;
        this.taskID = taskID;
        this.todoID = todoID;
        this.mStarttime = mStarttime;
        this.mStoptime = mStoptime;
        this.customerName = customerName;
        this.projectName = projectName;
        this.taskName = taskName;
        this.todoName = todoName;
        this.stundensatz = stundensatz;
        this.comment = comment;
        this.task_or_ToDo = task_or_ToDo;
    }

    public Aufnahme(Kunde customer, Projekt project, Task task, Todo todo, Timestamp startTime, Timestamp stopTime, double stundensatz, String comment, int task_or_ToDo) {
        customerID = customer.getId();
        projectID = project.getId();
        taskID = task == null ? -1 : task.getId();
        todoID = todo == null ? -1 : todo.getId();
        mStarttime = startTime;
        mStoptime = stopTime;
        customerName = customer.getName();
        projectName = project.getProjektname();
        taskName = task == null ? "" : task.getName();
        todoName = todo == null ? "" : todo.getName();

        this.stundensatz = stundensatz;
        this.comment = comment;
        this.task_or_ToDo = task_or_ToDo;
    }

    public void setID(long id) {
        mId = id;
    }

    public long getID(){
        return mId;
    }

    @Override
    public String toString() {
        // A null stop time marks a running record. Example: d = 3723000 ms gives 3723 % 60 = 3 s,
        // 62 % 60 = 2 min and 1 h, shown as 01:02:03; hours wrap at 24 here, so 25 h shows as
        // 01:00:00.
        long d = (mStoptime == null) ? getActiveDauer() : getFinishedDauer();

        int sec = (int) (d / 1000) % 60;
        int min = (int) (d / (1000 * 60) % 60);
        int hour = (int) (d / (1000 * 60 * 60) % 24);

        String duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);

        return getCustomerName() + ", " + getProjectName() + ", " + getTaskName() + "\n" +  getStarttime().toString() + " Dauer: " + duration;
    }

    @Override
    public boolean equals(Object object){
        // Two records are equal when their start times are equal, whatever their ids, names or
        // stop times are.
        if(object instanceof Aufnahme){
            return ((Aufnahme) object).getStarttime().equals(mStarttime);
        }else{
            return false;
        }
    }

    /**
     * Both times must be set, because each is turned into a string for the log line before
     * Timestamp.getDauer runs, so a null throws first.
     */
    public long getFinishedDauer() {
        Log.e("getDauer", "getDauer stopTime = " + mStoptime.toString() + ", startTime = " + mStarttime.toString());
        return Timestamp.getDauer(mStarttime, mStoptime);
    }

    /**
     * Used when there is no stop time; only the start time is passed on to
     * Timestamp.getActiveDauer.
     */
    public long getActiveDauer(){
        Log.e("getDauer", "getDauer stopTime = null, startTime " + mStarttime.toString());
        return Timestamp.getActiveDauer(mStarttime);
    }

    /**
     * Unlike toString, hours are not wrapped here, so 25 h reads 25:00:00, and the formatting
     * always uses a German locale.
     */
    public String getDauerString() {
        long d = (mStoptime == null) ? getActiveDauer() : getFinishedDauer();

        int sec = (int) (d / 1000) % 60;
        int min = (int) (d / (1000 * 60) % 60);
        int hour = (int) (d / (1000 * 60 * 60));

        return String.format(new Locale("de"), "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Revenue is the duration in hours times the hourly rate, built from the hour, minute and
     * second parts.
     */
    public double getUmsatz() {

        long d = (mStoptime == null) ? getActiveDauer() : getFinishedDauer();

        // d / 1000 % 60 is computed in long arithmetic before widening to double, so leftover
        // milliseconds are dropped. min is already a double, so min / 60 keeps its fraction.
        double sec = d / 1000 % 60;
        double min = (double) (d / (1000 * 60) % 60);
        // Hours are not wrapped at 24. Example with seconds: 90000 ms at rate 36 gives hour 0, min
        // 1, sec 30, so 0 + 0.6 + 0.3 = 0.9, the same as 90 / 3600 * 36.
        double hour = (double) (d / (1000 * 60 * 60));

        // Example: 1 h 30 min 0 s at rate 40 gives 40 + 20 + 0 = 60.
        return (hour * stundensatz) + ((min / 60) * stundensatz) + ((sec % 60) / 3600) * stundensatz;
    }

    public Timestamp getStarttime() {
        return mStarttime;
    }

    public Timestamp getStoptime() {
        return mStoptime;
    }

    public void setStarttime(Timestamp starttime) {
        this.mStarttime = starttime;
    }

    /**
     * Setting null here makes every duration method treat the record as running again.
     */
    public void setStoptime(Timestamp stoptime) {
        this.mStoptime = stoptime;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getProjectID() {
        return projectID;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }

    public long getTodoID() {
        return todoID;
    }

    public void setTodoID(long todoID) {
        this.todoID = todoID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTodoName() {
        return todoName;
    }

    public void setTodoName(String todoName) {
        this.todoName = todoName;
    }

    public double getStundensatz() {
        return stundensatz;
    }

    public void setStundensatz(double stundensatz) {
        this.stundensatz = stundensatz;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Boxed, so the setter can store null even though both constructors take an int.
     */
    public Integer getTask_or_ToDo() {
        return task_or_ToDo;
    }

    public void setTask_or_ToDo(Integer task_or_ToDo) {
        this.task_or_ToDo = task_or_ToDo;
    }
}
