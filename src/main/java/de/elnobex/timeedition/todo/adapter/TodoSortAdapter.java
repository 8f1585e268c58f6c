package de.elnobex.timeedition.todo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.ToDoActivity;

import java.util.ArrayList;
import java.util.List;

public class TodoSortAdapter extends ArrayAdapter<String> implements SelectAdapter {

    private final boolean showAll;
    private final DynamicListView listview;
    private final long projektId;
    /**
     * Id of the single placeholder row shown when the query returns nothing; getView drops that
     * row's click listener.
     */
    private final long emptyList = -2;
    private final TimeEdition app = TimeEdition.getInstance();
    private final List<String> todos = new ArrayList<>();
    private final List<Long> selectedIDs = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private LayoutInflater inflater = null;
    private ToDoActivity activity;
    private final Todo.Status status;
    private static List<Long> checkedView;
    private String filter = "";
    /**
     * True while a non-empty filter is set; getView then hides the drag handle on every row.
     */
    private boolean lock = false;
    private boolean isListLongClicked;
    private boolean scrollOn = true;

    public TodoSortAdapter(Context context, DynamicListView listview, long projektId, Todo.Status status, boolean showAll) {
        super(context, R.layout.list_element_indicator);
        setDropDownViewResource(R.layout.list_element_indicator);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listview = listview;
        this.status = status;
        this.projektId = projektId;
        this.showAll = showAll;
        activity = (ToDoActivity) context;
        checkedView = new ArrayList<>();
        setupData();
    }

    /**
     * Positions outside the loaded rows return -1 instead of throwing.
     */
    @Override
    public long getItemId(final int position) {
        if (position >= 0 && position < ids.size()) {
            return ids.get(position);
        }
        return -1;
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
            // The trailing separator keeps the same format, and split drops the empty tail,
            // leaving just the message.
            todos.add(app.getString(R.string.no_todo) + '\0');
        } else {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                Projekt projekt = TableProjects.getProjekt(c.getLong(1));
                Task task = TableTasks.getTask(c.getLong(2));
                String projektName = "-";
                String taskName = "-";
                if (projekt != null) {
                    projektName = projekt.getProjektname();
                }
                if (task != null) {
                    taskName = task.getName();
                }
                String todoItemString = c.getString(3) + '\0'
                        + "Projekt: " + projektName
                        + "     "
                        + "Tätigkeit: " + taskName;
                todos.add(todoItemString);
            }
        }
        c.close();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LinearLayout layout;

		// A new row layout is inflated on every call, and convertView is not reused.
		layout = (LinearLayout) inflater.inflate(R.layout.list_element_indicator, parent, false);

        if (layout != null) {
            TextView spinnerElement = ((TextView) layout.findViewById(R.id.spinnerElement));

            ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
            imageView.setTag(ids.get(position));

            // The handle shows only when no filter is set and there is more than one row, so a
            // lone row or the placeholder has nothing to reorder. Its tag holds the row id, and
            // its touches go to the list view's touch listener.
            if (lock) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnTouchListener(listview.touchListener);
                imageView.setVisibility(todos.size() > 1 ? View.VISIBLE : View.GONE);
            }

            String[] todoTexts = getItem(position).split("\0");
            spinnerElement.setText(todoTexts[0]);
            layout.setTag(todoTexts[0]);
            spinnerElement.setTextColor(app.getResources().getColor(R.color.listtextcolor));
            spinnerElement.setTypeface(app.uMedium);
            if (getItemId(position) == emptyList) {
                layout.setOnClickListener(null);
            }
        }

        if (layout != null) {
            // the item currently being dragged stays invisible in place
            layout.setVisibility(ids.get(position) == listview.mMobileItemId ? View.INVISIBLE : View.VISIBLE);
            layout.getChildAt(0).setTag(ids.get(position));
            // The first child carries the row id and is drawn checked or unchecked according to
            // selectedIDs.
            SwipeCheck.animateView(layout.getChildAt(0), selectedIDs.contains(getItemId(position)));
        }
        return layout;
    }

    @Override
    public void setScrollButtonEnable(boolean scrollOn) {
        this.scrollOn = scrollOn;
    }

    @Override
    public boolean isScrollOn() {
        return scrollOn;
    }

    /**
     * filterText must not be null, since equals is called on it. Example: "" unlocks sorting and
     * "abc" locks it; either way the data is reloaded.
     */
    public void setFilterText(String filterText) {
        filter = filterText;
        lock = !filterText.equals("");
        notifyDataSetChanged();
    }

    /**
     * Adds an id only once; on deselect the boxed long makes remove(Object) remove by value, not
     * by index. The activity is then told whether any id is still selected.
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

    @Override
    public int getPosition(long id) {
        // Returns -1 when the id is not among the loaded rows.
        return ids.indexOf(id);
    }

    @Override
    public void selectCancel() {
        // selectedIDs is empty after clear, so the activity always gets false here.
        selectedIDs.clear();
        activity.initDeleteLayout(selectedIDs.size() != 0);

        notifyDataSetChanged();
    }

    @Override
    public List<Long> getSelectedList() {
        return selectedIDs;
    }

    /**
     * Reloading here also clears selectedIDs, so any refresh drops the current selection.
     */
    @Override
    public void notifyDataSetChanged() {
        setupData();
        super.notifyDataSetChanged();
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

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
