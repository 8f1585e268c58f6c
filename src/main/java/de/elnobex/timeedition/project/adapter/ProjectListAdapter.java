/*
 * Shows projects of one status as a flat list, either for all customers or for one customer,
 * filtered by the search text passed to the query. setupData fills parallel label and id lists
 * from the cursor and, when no rows match, adds a single placeholder row. The overridden
 * notifyDataSetChanged reloads the data before each refresh, so setFilterText, selectCancel and
 * any outside refresh all query again and empty the selection. Rows tag their first child with the
 * project id, and selectID keeps the activity's delete layout in step with the selection.
 */
package de.elnobex.timeedition.project.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter implements SelectAdapter {

  private final TimeEdition app = TimeEdition.getInstance();
  /**
   * Id of the placeholder row shown when the query returns nothing; it can't clash with a project
   * id from the query.
   */
  private final long emptyList = -2;
  private final List<String> labels = new ArrayList<>();
  private final List<Long> ids = new ArrayList<>();
  private final List<Long> selectedIDs = new ArrayList<>();
  private LayoutInflater inflater = null;
  private String filter = "";
  private ProjectActivity activity;
  private boolean isListLongClicked;

  // Eigenschaften für die Projekt Abfrage
  private final Projekt.Status projectStatus;
  private long customerID;
  private final boolean showAll;

  @SuppressWarnings("deprecation")
  public ProjectListAdapter(Context context, long customerID, Projekt.Status projectStatus, final boolean showAll) {
    super();
    inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.projectStatus = projectStatus;
    this.customerID = customerID;
    this.showAll = showAll;
    this.activity = (ProjectActivity) context;
    setupData();
  }

  /**
   * Erstellt die Liste zur Anzeige der Projekte
   */
  private void setupData() {
    Cursor cursor;
    // showAll decides whether customerID is passed to the query at all.
    if (showAll) {
      cursor = TableProjects.getProjekteCursor(this.projectStatus, this.filter);
    } else {
      cursor = TableProjects.getProjekteCursor(this.projectStatus, this.customerID, this.filter);
    }
    ids.clear();
    selectedIDs.clear();
    labels.clear();
    // With no rows, a single placeholder keeps getCount at 1 so the list shows a message instead
    // of being empty.
    if (cursor.getCount() == 0) {
      ids.add(emptyList);
      labels.add(this.app.getString(R.string.no_project_available_msg));
    } else {
      while (cursor.moveToNext()) {
        // Column 0 holds the project id and column 2 the label shown.
        this.ids.add(cursor.getLong(0));
        this.labels.add(cursor.getString(2));
      }
    }
    cursor.close();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Inflates a fresh row each time, so no state carries over from a reused view.
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_w_sort, parent, false);
    if (view != null) {
      TextView spinnerElement = (TextView) view.findViewById(R.id.spinnerElement);
      spinnerElement.setText(getItem(position));
      spinnerElement.setTextColor(TimeEdition.getInstance().getResources().getColor(R.color.listtextcolor));
      // The placeholder row gets no click listener, so clicking it has no effect.
      if (getItemId(position) == emptyList) {
        view.setOnClickListener(null);
      }

      view.getChildAt(0).setTag(ids.get(position));
      // Draws the row according to whether its id is selected, so the state survives redraws.
      SwipeCheck.animateView(view.getChildAt(0), selectedIDs.contains(getItemId(position)));
    }

    return view;
  }

  @Override
  public int getCount() {
    return labels.size();
  }

  @Override
  public String getItem(int position) {
    return labels.get(position);
  }

  @Override
  public long getItemId(int position) {
    return ids.get(position);
  }

  public void setCustomerID(long customerID) {
    // The new customer is used only when the data is next loaded, such as by notifyDataSetChanged
    // or setFilterText.
    this.customerID = customerID;
  }

  @Override
  public void setFilterText(String newFilter) {
    this.filter = newFilter;
    this.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetChanged() {
    // Reloading here means every refresh discards the current selection.
    this.setupData();
    super.notifyDataSetChanged();
  }

  @Override
  public String getINDENTIFIER() {
    return "projects";
  }

  @Override
  public void selectID(long id, boolean isSelected) {
    if (isSelected) {
      if (!selectedIDs.contains(id)) {
        selectedIDs.add(id);
      }
    } else {
      // Removes by value, since the autoboxed Long matches List.remove(Object).
      selectedIDs.remove(id);
    }
    this.activity.initDeleteLayout(!selectedIDs.isEmpty());
  }

  @Override
  public void selectCancel() {
    selectedIDs.clear();
    // Always false here, because the selection was just cleared, so the delete layout is hidden.
    this.activity.initDeleteLayout(selectedIDs.size() != 0);
    this.notifyDataSetChanged();
  }

  @Override
  public List<String> getList() {
    // Returns the adapter's own list, which the next reload clears and refills.
    return labels;
  }

  @Override
  public List<Long> getIDs() {
    return ids;
  }

  @Override
  public int getPosition(long id) {
    // Returns -1 for an id not in the current list; the placeholder has id -2.
    return ids.indexOf(id);
  }

  @Override
  public List<Long> getSelectedList() {
    return selectedIDs;
  }

  @Override
  public boolean isScrollOn() {
    return false;
  }

  @Override
  public void setScrollButtonEnable(boolean activated) {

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
