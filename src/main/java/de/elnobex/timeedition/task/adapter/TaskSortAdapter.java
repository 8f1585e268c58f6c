/*
 * Feeds a drag-sortable task list. It loads the ids and names of active or inactive tasks that
 * match a filter. It draws each row with a drag handle wired to the DynamicListView's touch
 * listener, and tracks selected ids for the owning TaskActivity's delete layout. A non-empty
 * filter locks sorting by hiding the handles. notifyDataSetChanged re-queries the database and
 * clears the selection, so setFilterText, selectCancel and any outside refresh all reload the
 * rows.
 */
package de.elnobex.timeedition.task.adapter;

import android.app.Activity;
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
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.task.TaskActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskSortAdapter extends ArrayAdapter<String> implements SelectAdapter {
  private final TimeEdition app = TimeEdition.getInstance();
  private final List<String> names = new ArrayList<String>();
  private final List<Long> ids = new ArrayList<Long>();
  private final List<Long> selectedIDs = new ArrayList<Long>();
  /**
   * Id of the placeholder row shown when the query finds no tasks.
   */
  private final long emptyList = -2;
  private final boolean isactive;
  private LayoutInflater inflater = null;
  private static List<Long> checkedView;
  private String filter = "";
  /**
   * True while a non-empty filter is applied; getView then hides every drag handle.
   */
  private boolean lock = false;
  private DynamicListView listview;
  /**
   * Set through setScrollButtonEnable and reported through isScrollOn; starts enabled.
   */
  private boolean scrollOn = true;
  private TaskActivity activity;
  private boolean isListLongClicked;

  public TaskSortAdapter(final Context activity, final DynamicListView listview, final boolean isactive) {
    super(activity, R.layout.list_element_indicator);
    this.listview = listview;
    // The context must be a TaskActivity, because selection changes call its initDeleteLayout.
    this.activity = (TaskActivity) activity;
    this
        .setDropDownViewResource(R.layout.list_element_indicator);
    inflater = (LayoutInflater) TimeEdition.getInstance()
        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    this.isactive = isactive;
    checkedView = new ArrayList<Long>();
    setupData();
  }
  /**
   * Rebuilds ids and names in matching order from cursor columns 0 and 1. When nothing matches, it
   * adds one placeholder row with id emptyList, so getCount is at least 1. The selection is
   * cleared on every call.
   */
  private void setupData() {
    final Cursor taskCursor;
    taskCursor = TableTasks.getTaskCursor(isactive, filter);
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
    LinearLayout listElemntView = (LinearLayout) inflater.inflate(R.layout.list_element_indicator,
        parent, false);
    if (listElemntView != null) {
      final TextView headerTitle = (TextView) listElemntView.findViewById(R.id.spinnerElement);
      final ImageView drawableOverListView = (ImageView) listElemntView.findViewById(R.id.imageView);
      // Tagging the handle with the task id ties a touch on it to that task.
      drawableOverListView.setTag(ids.get(position));
      if (lock) {
        drawableOverListView.setVisibility(View.GONE);
      } else {
        drawableOverListView.setVisibility(View.VISIBLE);
        drawableOverListView.setOnTouchListener(this.listview.touchListener);
        // Overrides the visibility set just above: the handle shows only when there is more than
        // one row, so a lone task or the placeholder row gets no handle.
        drawableOverListView.setVisibility(names.size() > 1 ? View.VISIBLE : View.GONE);
      }
      headerTitle.setText(getItem(position));
      // set text color and typeface
      headerTitle.setTextColor(app.getResources().getColor(R.color.listtextcolor));
      headerTitle.setTypeface(app.uMedium);
      if (getItemId(position) == emptyList) {
        listElemntView.setOnClickListener(null);
      }
      // Hides the row whose id matches the list view's mMobileItemId; INVISIBLE keeps the row's
      // space in the layout, unlike GONE.
      listElemntView.setVisibility(ids.get(position) == this.listview.mMobileItemId ? View.INVISIBLE
          : View.VISIBLE);
      listElemntView.getChildAt(0).setTag(ids.get(position));
    }
    SwipeCheck.animateView(listElemntView.getChildAt(0),
        selectedIDs.contains(getItemId(position)));
    return listElemntView;
  }
  @Override
  public void setScrollButtonEnable(boolean status) {
    scrollOn = status;
  }
  @Override
  public boolean isScrollOn() {
    return scrollOn;
  }
  @Override
  public void setFilterText(final String filter) {
    this.filter = filter;
    // Any non-empty filter sets lock, so "ab" locks sorting and "" unlocks it; filter must not be
    // null, since equals is called on it.
    lock = !filter.equals("");
    notifyDataSetChanged();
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
    return ids.indexOf(id);
  }
  /**
   * Empties the selection, hides the delete layout, then reloads and redraws all rows.
   */
  public void selectCancel() {
    selectedIDs.clear();
    activity.initDeleteLayout(selectedIDs.size() != 0);
    notifyDataSetChanged();
  }
  @Override
  public long getItemId(final int position) {
    // Positions outside 0 to size-1 return -1 instead of throwing; in a three-row list, positions
    // 3 and -1 both give -1.
    return position >= 0 && position < ids.size() ? ids.get(position) : -1;
  }
  @Override
  public boolean hasStableIds() {
    // Ids come from the tasks table, not from row positions, so each id stays with its task when
    // rows are reordered.
    return true;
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
  public void selectID(final long id, final boolean selection) {
    if (selection) {
      if (!selectedIDs.contains(id)) {
        selectedIDs.add(id);
      }
    } else {
      // A long argument resolves to remove(Object), so this removes the id value, not the element
      // at that index.
      selectedIDs.remove(id);
    }
    activity.initDeleteLayout(!selectedIDs.isEmpty());
  }
  @Override
  public List<Long> getSelectedList() {
    return selectedIDs;
  }
  @Override
  public void notifyDataSetChanged() {
    // Re-querying before the base redraw means every refresh also drops the current selection.
    setupData();
    super.notifyDataSetChanged();
  }
  @Override
  public String getINDENTIFIER() {
    return "tasks";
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
