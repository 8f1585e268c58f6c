package de.elnobex.timeedition.object;

import de.elnobex.timeedition.database.TableFilter;

public class Filter {

    private int id;
    private String name;
    private int customer;
    private int customerOn;
    private int project;
    private int projectOn;
    private int task;
    private int taskOn;
    private int todo;
    private int todoOn;

    private String timestart;
    private int timestartOn;
    private String timeend;
    private int timeendOn;
    private int relativ;
    private int relativOn;

    /**
     * Private, so outside code gets a Filter only through neu, which also persists it.
     */
    private Filter(int id, String name, int customer, int customerOn, int project, int projectOn,
                   int task, int taskOn, int todo, int todoOn, String timestart, int timestartOn,
                   String timeend, int timeendOn, int relativ, int relativOn) {

        setId(id);
        setName(name);
        setCustomer(customer);
        setCustomerOn(customerOn);
        setProject(project);
        setProjectOn(projectOn);
        setTask(task);
        setTaskOn(taskOn);
        setTodo(todo);
        setTodoOn(todoOn);
        setTimestart(timestart);
        setTimestartOn(timestartOn);
        setTimeend(timeend);
        setTimeendOn(timeendOn);
        setRelativ(relativ);
        setRelativOn(relativOn);
    }

    /**
     * Works as insert-or-update keyed by the given id. If TableFilter finds no row for the id, the
     * filter is inserted; otherwise the existing row is overwritten. Either way the returned
     * object carries the passed id.
     */
    static public Filter neu(int id, String name, int customer, int customerOn, int project, int projectOn,
                         int task, int taskOn, int todo, int todoOn, String timestart, int timestartOn,
                         String timeend, int timeendOn, int relativ, int relativOn) {

        Filter filter = new Filter(id, name, customer, customerOn, project, projectOn,
                task, taskOn, todo, todoOn, timestart, timestartOn, timeend, timeendOn, relativ, relativOn);

        // The size of the lookup result decides the path, so reusing an existing id replaces that
        // stored filter instead of adding a second one.
        if (TableFilter.getFilter(id).getCount() == 0) {
            TableFilter.insert(filter);
            filter.setId(id);
        }else{
            TableFilter.update(filter);
        }

        return filter;
    }

    /**
     * Replaces all sixteen fields, the id included, and then writes the whole object back through
     * TableFilter.update. Unlike neu, it makes no check that a row for the id exists.
     */
    public void aktuallisieren(int id, String name, int customer, int customerOn, int project, int projectOn,
                               int task, int taskOn, int todo, int todoOn, String timestart, int timestartOn,
                               String timeend, int timeendOn, int relativ, int relativOn) {

        setId(id);
        setName(name);
        setCustomer(customer);
        setCustomerOn(customerOn);
        setProject(project);
        setProjectOn(projectOn);
        setTask(task);
        setTaskOn(taskOn);
        setTodo(todo);
        setTodoOn(todoOn);
        setTimestart(timestart);
        setTimestartOn(timestartOn);
        setTimeend(timeend);
        setTimeendOn(timeendOn);
        setRelativ(relativ);
        setRelativOn(relativOn);

        TableFilter.update(this);

    }


    /**
     * Returns the bare name, which is null if none was set.
     */
    public String toString() {

        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Package-private, unlike the other setters, so code outside this package cannot change the id
     * directly.
     */
    void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public int getCustomerOn() {
        return customerOn;
    }

    public void setCustomerOn(int customerOn) {
        this.customerOn = customerOn;
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public int getProjectOn() {
        return projectOn;
    }

    public void setProjectOn(int projectOn) {
        this.projectOn = projectOn;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getTaskOn() {
        return taskOn;
    }

    public void setTaskOn(int taskOn) {
        this.taskOn = taskOn;
    }

    public int getTodo() {
        return todo;
    }

    public void setTodo(int todo) {
        this.todo = todo;
    }

    public int getTodoOn() {
        return todoOn;
    }

    public void setTodoOn(int todoOn) {
        this.todoOn = todoOn;
    }

    public String getTimestart() {
        return timestart;
    }

    public void setTimestart(String timestart) {
        this.timestart = timestart;
    }

    public int getTimestartOn() {
        return timestartOn;
    }

    public void setTimestartOn(int timestartOn) {
        this.timestartOn = timestartOn;
    }

    public String getTimeend() {
        return timeend;
    }

    public void setTimeend(String timeend) {
        this.timeend = timeend;
    }

    public int getTimeendOn() {
        return timeendOn;
    }

    public void setTimeendOn(int timeendOn) {
        this.timeendOn = timeendOn;
    }

    public int getRelativ() {
        return relativ;
    }

    public void setRelativ(int relativ) {
        this.relativ = relativ;
    }

    public int getRelativOn() {
        return relativOn;
    }

    public void setRelativOn(int relativOn) {
        this.relativOn = relativOn;
    }

    /**
     * Removes only the stored row for this id; the object itself keeps all its fields.
     */
    public void delete(){
        TableFilter.delete(id);
    }
}
