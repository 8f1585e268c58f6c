package de.elnobex.timeedition.todo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.ToDoActivity;

import java.util.ArrayList;
import java.util.List;

public class TodoListAdapter extends BaseAdapter implements SelectAdapter {

    private final boolean showAll;
    /**
     * Id given to the single placeholder row shown when the query returns nothing; getView checks
     * for it to drop that row's click listener.
     */
    private final long emptyList = -2;
    private final TimeEdition app = TimeEdition.getInstance();
    private final List<String> todos = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    /**
     * Ids of the rows marked for deletion; emptied on every reload in setupData.
     */
    private final List<Long> selectedIDs = new ArrayList<>();
    private String filter;
    private LayoutInflater inflater = null;
    private long projektId = -1;
    private ToDoActivity activity;
    private final Todo.Status status;
    private boolean isListLongClicked;
    private boolean hideColorIndicator = false;
    private final long removeID;

    public TodoListAdapter(Context context, long projektId, Todo.Status status, boolean showAll) {
        inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.status = status;
        this.projektId = projektId;
        this.showAll = showAll;
        activity = (ToDoActivity) context;
        removeID = -1;
        setupData();
    }

    private void setupData() {
        Cursor c;
        if (this.showAll) {
            c = TableTodos.getAllTodos(this.status, filter);
        } else {
            c = TableTodos.getTodosFromProjekt(projektId, this.status, filter);
        }
        ids.clear();
        selectedIDs.clear();
        todos.clear();
        if (c.getCount() == 0) {
            ids.add(emptyList);
            todos.add(app.getString(R.string.no_todo));
        } else {
            while (c.moveToNext()) {
                if (c.getLong(0) == removeID) {
                    continue;
                }
                ids.add(c.getLong(0));
                Projekt projekt = TableProjects.getProjekt(c.getLong(1));
                Task task = TableTasks.getTask(c.getLong(2));
                String projektName = "";
                String taskName = "";
                if (projekt != null) {
                    projektName = projekt.getProjektname();
                }
                if (task != null) {
                    taskName = task.getName();
                }
                todos.add(c.getString(3));

            }
        }
        // The cursor is closed once its rows are copied, so the two lists are all the data the
        // adapter keeps.
        c.close();
    }

    /**
     * A new row layout is inflated on every call, and convertView is not reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LinearLayout layout;
        if (showAll) {
            layout = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_sidebar, parent, false);
        } else {
            layout = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_w_sort, parent, false);
        }


        if (layout != null) {
            TextView spinnerElement = ((TextView) layout.findViewById(R.id.spinnerElement));
            spinnerElement.setText(getItem(position));
            spinnerElement.setTextColor(app.getResources().getColor(R.color.listtextcolor));
            spinnerElement.setTypeface(null, Typeface.BOLD);
            if (getItemId(position) == emptyList) {
                layout.setOnClickListener(null);
            }
            // The first child carries the row id as its tag and is drawn checked or unchecked by
            // SwipeCheck, depending on whether the id is in selectedIDs.
            layout.getChildAt(0).setTag(ids.get(position));
            SwipeCheck.animateView(layout.getChildAt(0), selectedIDs.contains(getItemId(position)));
        }
        return layout;
    }

    @Override
    public int getCount() {
        return todos.size();
    }

    @Override
    public String getItem(int position) {
        return todos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    /**
     * Reloading here also clears selectedIDs, so any refresh drops the current selection.
     */
    @Override
    public void notifyDataSetChanged() {
        setupData();
        super.notifyDataSetChanged();
    }


    public void setFilterText(String filterText) {
        filter = filterText;
        notifyDataSetChanged();
    }

    /**
     * Adds an id only once. On deselect the long is boxed, so remove(Object) removes by value and
     * not by index. Example: selecting 5 twice leaves [5], and deselecting 5 then leaves []. The
     * activity is then told whether to show its delete layout.
     */
    public void selectID(long todoID, boolean select) {
        if (select) {
            if (!selectedIDs.contains(todoID)) selectedIDs.add(todoID);
        } else {
            selectedIDs.remove(todoID);
        }
        activity.initDeleteLayout(!selectedIDs.isEmpty());
    }

    @Override
    public List<String> getList() {
        return todos;
    }

    @Override
    public List<Long> getIDs() {
        return ids;
    }

    /**
     * Returns -1 when the id is not among the loaded rows.
     */
    @Override
    public int getPosition(long id) {
        return ids.indexOf(id);
    }

    /**
     * selectedIDs is empty after clear, so the activity always gets false here; the reload then
     * redraws every row unchecked.
     */
    @Override
    public void selectCancel() {
        selectedIDs.clear();
        activity.initDeleteLayout(selectedIDs.size() != 0);

        notifyDataSetChanged();
    }

    @Override
    public List<Long> getSelectedList() {
        return selectedIDs;
    }

    @Override
    public boolean isListLongClicked() {
        return isListLongClicked;
    }

    @Override
    public void setListLongClicked(boolean listLongClicked) {
        this.isListLongClicked = listLongClicked;
    }

    @Override
    public String getINDENTIFIER() {
        return "todos";
    }

    /**
     * This adapter reports scrolling as off and ignores setScrollButtonEnable.
     */
    @Override
    public boolean isScrollOn() {
        return false;
    }

    @Override
    public void setScrollButtonEnable(boolean scrollOn) {

    }

}
