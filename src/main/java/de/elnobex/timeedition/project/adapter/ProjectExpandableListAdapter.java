/*
 * Shows the projects of one status as an expandable list, grouping project names under the group
 * value returned by TableProjects.getGroupsAndChilds and keeping only names that contain the
 * filter text. setupData rebuilds every list and map from the cursor, and the overridden
 * notifyDataSetChanged calls it before each refresh, so a refresh also empties the selection. Row
 * views carry the project id as a tag so swipe handling can call selectID, which only updates the
 * selection and the activity's delete layout. selectCancel and setFilterText both end in a full
 * reload.
 */
package de.elnobex.timeedition.project.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;
import de.elnobex.timeedition.listener.SwipeProjectExpand;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.ProjectSidebarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Projekt Adapter welcher die gruppierten Projekte anzeigt.
 */
public class ProjectExpandableListAdapter extends BaseExpandableListAdapter implements ExpandSelectAdapter {

  /**
   * Group names in the order each one first appears in the cursor; this order gives the group
   * positions.
   */
  private List<String> headerList = new ArrayList<>();
  /**
   * Project names per group, parallel by index to the id list for the same group in childIDs.
   */
  private Map<String, List<String>> childs = new HashMap<>();
  /**
   * Ids of the selected projects, with no duplicates; emptied on every reload.
   */
  private List<Long> selectedIDs = new ArrayList<>();
  private Map<String, List<Long>> childIDs = new HashMap<>();

  // alle Kind-IDs in der Reihenfolge der Abfrage
  private List<Long> positionOfID = new ArrayList<>();

  private LayoutInflater inflater = null;
  private String filter = "";

  private ProjectSidebarActivity activity;
  private Projekt.Status status;

  public ProjectExpandableListAdapter(ProjectSidebarActivity activity, Projekt.Status status) {
    this.activity = activity;
    this.status = status;
    inflater = activity.getLayoutInflater();
    this.setupData();
  }

  /**
   * Expects the cursor to hold the group name in column 0, the project id in column 1 and the
   * project name in column 2. Example: rows (A,1,Alpha), (B,2,Beta), (A,3,Gamma) with an empty
   * filter give headers [A,B], A holding [Alpha,Gamma] with ids [1,3], and positionOfID [1,2,3].
   * With filter "GA" only Gamma passes, giving header [A] and positionOfID [3].
   */
  public void setupData() {
    Cursor cursor = TableProjects.getGroupsAndChilds(status);
    positionOfID.clear();
    headerList.clear();
    childIDs.clear();
    selectedIDs.clear();
    childs.clear();

    // The selection is cleared above, so any reload drops all selected ids.
    while (cursor.moveToNext()) {
      String group = cursor.getString(0);
      long childId = cursor.getLong(1);
      String child = cursor.getString(2);
      // Only projects whose name contains the search text, ignoring case, are listed.
      if (!child.toLowerCase().contains(filter.toLowerCase())) {
        continue;
      }
      positionOfID.add(childId);
      // A group appears only once it has a child that passes the filter, so groups with no
      // matching project are never listed.
      if (headerList.contains(group)) {
        childs.get(group).add(child);
        childIDs.get(group).add(childId);
      } else {
        headerList.add(group);
        List<String> tmpChilds = new ArrayList<>();
        tmpChilds.add(child);
        childs.put(group, tmpChilds);
        List<Long> tmpIDs = new ArrayList<>();
        tmpIDs.add(childId);
        childIDs.put(group, tmpIDs);
      }
    }
    // The cursor is closed only after all rows are copied into the lists.
    cursor.close();
  }

  @Override
  public boolean hasStableIds() {
    // Child ids are the project ids from the query.
    return true;
  }

  @Override
  public String getChild(int groupPosition, int childPosition) {
    return childs.get(headerList.get(groupPosition)).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childIDs.get(headerList.get(groupPosition)).get(childPosition);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // A new row is inflated on every call and convertView is not reused.
    LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.child_item, null);
    if (childView != null) {
      TextView textView = (TextView) childView.findViewById(R.id.childItem);
      textView.setText(getChild(groupPosition, childPosition));
      long id = getChildId(groupPosition, childPosition);
      // The project id on the row's first child is how the swipe handling finds which project the
      // row shows.
      childView.getChildAt(0).setTag(id);
      // Draws the row according to whether its id is currently selected, so a redraw keeps the
      // selected state.
      SwipeProjectExpand.opencloseView(childView.getChildAt(0), selectedIDs.contains(id));
    }
    return childView;
  }

  @Override
  public LinearLayout getChildViewByID(long id) {
    return null;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return childs.get(headerList.get(groupPosition)).size();
  }

  @Override
  public String getGroup(int groupPosition) {
    return headerList.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return headerList.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Group ids are just their positions, so they change when the filter hides earlier groups.
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    // Group views are reused when Android supplies one; only the text and tag are reset.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService
          (Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.group_item, null);
    }

    if (convertView != null) {
      TextView textGroup = (TextView) convertView.findViewById(R.id.laptop);
      textGroup.setTypeface(null, Typeface.BOLD);
      textGroup.setText(getGroup(groupPosition));
      // Tagging the view with "header" plus the group name lets it be found by its group.
      convertView.setTag("header" + getGroup(groupPosition));
    }
    return convertView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public void setFilterText(String newFilter) {
    // The reload applies the new filter.
    this.filter = newFilter;
    this.notifyDataSetChanged();
  }

  /**
   * @param id id des items
   * @return -1 -> falls id nicht existiert, idx des items in der lsite
   */
  @Override
  public int getPositionOfID(long id) {
    // Indexes into positionOfID, so the result counts children across all groups in query order,
    // not within one group.
    return positionOfID.indexOf(id);
  }

  /**
   * Alle selektierten Elemente werden abgewählt.
   */
  @Override
  public void selectCancel() {
    selectedIDs.clear();
    // Passing false hides the delete layout now that nothing is selected.
    activity.initDeleteLayout(false);
    this.notifyDataSetChanged();
  }

  @Override
  public List<Long> getSelectedList() {
    return selectedIDs;
  }

  @Override
  public void notifyDataSetChanged() {
    // Reloading first means every refresh, including those from setFilterText and selectCancel,
    // rebuilds the lists and clears the selection.
    this.setupData();
    super.notifyDataSetChanged();
  }

  @Override
  public void selectID(long id, boolean isSelected) {
    if (isSelected) {
      if (!selectedIDs.contains(id)) {
        selectedIDs.add(id);
      }
    } else {
      // Removes by value, since id is autoboxed to Long and so matches List.remove(Object).
      selectedIDs.remove(id);
    }

    // The delete layout is shown while at least one project is selected; no reload happens here,
    // so current rows stay as they are.
    activity.initDeleteLayout(!selectedIDs.isEmpty());

  }

  @Override
  public void selectHeader(String header, boolean isSelected) {
  }

  @Override
  public List<Long> getChildIds(String header) {
    // Returns null for a header that is not currently listed.
    return childIDs.get(header);
  }

  @Override
  public List<String> getSelectedHeaders() {
    return null;
  }

  @Override
  public int getGroupPosition(String header) {
    // Returns -1 when the header is not in the current list.
    return headerList.indexOf(header);
  }
}
