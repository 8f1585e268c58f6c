/*
 * Backs a task list with parallel lists of ids and names loaded from TableTasks, and tracks which
 * task ids the user has selected. setupData fills the lists from a cursor. getView draws each row
 * and marks selected rows through SwipeCheck. selectID and selectCancel change the selection and
 * tell the owning TaskActivity whether to show its delete layout. Every reload through
 * notifyDataSetChanged empties the selection, because setupData clears it.
 */
package de.elnobex.timeedition.task.adapter;

import android.app.Activity;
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
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.task.TaskActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter implements SelectAdapter {
	private final TimeEdition app;
	private final boolean active, showAll;
	/**
	 * Id of the single placeholder row used when the query returns no tasks; getView compares
	 * against it to drop that row's click listener.
	 */
	private final long emptyList;
	private final List<String> names;
	private final List<Long> ids;
	/**
	 * Ids of the rows the user has selected; selectID keeps it free of duplicates and setupData
	 * clears it.
	 */
	private final List<Long> selectedIDs;
	private LayoutInflater inflater;
	private TaskActivity activity;
	private String filter;
	private boolean sidebar;
	private boolean isListLongClicked;

	public TaskListAdapter(final Context con, final boolean active, final boolean sidebar) {
		app = TimeEdition.getInstance();
		emptyList = -2;
		names = new ArrayList<>();
		ids = new ArrayList<>();
		selectedIDs = new ArrayList<>();
		inflater = null;
		inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The context must be a TaskActivity, since selection changes call its initDeleteLayout;
		// any other context fails this cast.
		this.activity = (TaskActivity) con;
		this.active = active;
		showAll = false;
		this.sidebar = sidebar;
		setupData();
	}

	/**
	 * Rebuilds ids and names in step, so index i in one matches index i in the other, reading
	 * cursor column 0 as the id and column 1 as the name. An empty result yields one row, with id
	 * emptyList and the no-task text, so getCount returns 1 rather than 0.
	 */
	private void setupData() {
		final Cursor taskCursor;
		if (!showAll) {
			taskCursor = TableTasks.getTaskCursor(active, filter);
		} else {
			taskCursor = TableTasks.getAllTasks();
		}
		ids.clear();
		selectedIDs.clear();
		names.clear();
		if (taskCursor.getCount() == 0) {
			ids.add(emptyList);
			names.add(app.getString(R.string.no_task_available));
		} else {
			while (taskCursor.moveToNext()) {
				ids.add(taskCursor.getLong(0));
				names.add(taskCursor.getString(1));
			}
		}
		taskCursor.close();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A new row is inflated on every call without reusing convertView; the sidebar flag picks
		// which layout is used.
		LinearLayout listElemntView = null;

		if (sidebar)
			listElemntView = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_sidebar, parent, false);
		else
			listElemntView = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_w_sort, parent, false);

		if (listElemntView != null) {
			TextView headerTitle = (TextView) listElemntView.findViewById(R.id.spinnerElement);
			headerTitle.setText(getItem(position));
			// set text color and typeface
			headerTitle.setTextColor(app.getResources().getColor(R.color.listtextcolor));
			headerTitle.setTypeface(null, Typeface.BOLD);
			if (getItemId(position) == emptyList) {
				listElemntView.setOnClickListener(null);
			}
			// Tagging the first child with the task id lets code that holds only the view read
			// back which task it shows.
			listElemntView.getChildAt(0).setTag(ids.get(position));
			// Draws the row in its selected or unselected state, depending on whether its id is in
			// selectedIDs.
			SwipeCheck.animateView(listElemntView.getChildAt(0),
					selectedIDs.contains(getItemId(position)));
		}
		return listElemntView;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(final int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return ids.get(position);
	}

	@Override
	public void setFilterText(final String filter) {
		this.filter = filter;
		setupData();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads from the database before the base class redraws, so even a caller that only
		// wants a redraw re-queries and loses the current selection.
		setupData();
		super.notifyDataSetChanged();
	}

	@Override
	public void selectID(final long id, final boolean selection) {
		if (selection) {
			if (!selectedIDs.contains(id)) {
				selectedIDs.add(id);
			}
		} else {
			// Passing a long resolves to remove(Object), because long does not narrow to int, so
			// this removes the id value rather than an index.
			selectedIDs.remove(id);
		}
		// Shows the delete layout while at least one id is selected and hides it once the
		// selection is empty.
		activity.initDeleteLayout(!selectedIDs.isEmpty());
	}

	@Override
	public List<String> getList() {
		return names;
	}

	@Override
	public List<Long> getIDs() {
		return ids;
	}

	@Override
	public int getPosition(final long id) {
		// Returns -1 when the id is not in the current list.
		return ids.indexOf(id);
	}

	@Override
	public String getINDENTIFIER() {
		return "tasks";
	}

	@Override
	public void selectCancel() {
		selectedIDs.clear();
		activity.initDeleteLayout(selectedIDs.size() != 0);
		notifyDataSetChanged();
	}

	@Override
	public boolean isScrollOn() {
		return false;
	}

	@Override
	public void setScrollButtonEnable(boolean status) {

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
	public void setListLongClicked(boolean isListLongClicked) {
		this.isListLongClicked = isListLongClicked;
	}

}
