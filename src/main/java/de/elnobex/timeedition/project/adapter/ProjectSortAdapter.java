/*
 * Shows projects of one status as a list whose rows can be dragged into a new order through a
 * DynamicListView, either for all customers or for one customer. setupData fills parallel label
 * and id lists from the filtered query and adds a single placeholder row when nothing matches. The
 * overridden notifyDataSetChanged reloads before each refresh, so filtering, cancelling a
 * selection and outside refreshes all query again and empty the selection. Dragging is turned off
 * while a filter is set, and the row being dragged is hidden while the list view draws it moving.
 * selectID keeps the activity's delete layout in step with the selection.
 */
package de.elnobex.timeedition.project.adapter;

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
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.ProjectActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectSortAdapter extends ArrayAdapter<String> implements SelectAdapter {
  private final TimeEdition app = TimeEdition.getInstance();
  private final List<String> labels = new ArrayList<>();
  private final List<Long> ids = new ArrayList<>();
  private final List<Long> selectedIDs = new ArrayList<>();
  /**
   * Supplies the touch listener for the drag handles and the id of the item being dragged.
   */
  private final DynamicListView listview;
  private LayoutInflater inflater = null;
  private String filter = "";
  private ProjectActivity activity;
  private boolean isListLongClicked;

  // Eigenschaften für die Projekt Abfrage
  private final Projekt.Status projectStatus;
  private final long customerID;
  private final boolean showAll;

  // 2 Elemente für den Sortier Modus
  private boolean lock = false;
  /**
   * Returned by isScrollOn and changed only by setScrollButtonEnable.
   */
  private boolean scrollOn = true;
  private final long emptyList = -2;

  /**
   * Standard Cunstructor für die Listen Verwaltung. Der Boolean für die All Waring muss gesetzt werden.
   */
  public ProjectSortAdapter(Context context, DynamicListView listview, long customerID, Projekt.Status projectStatus, final
  boolean showAll) {
    // The ArrayAdapter is given no array; getCount, getItem and getItemId read the adapter's own
    // lists instead.
    super(context, R.layout.list_element_indicator);
    this.listview = listview;
    setDropDownViewResource(R.layout.list_element_indicator);
    inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.projectStatus = projectStatus;
    this.customerID = customerID;
    this.showAll = showAll;
    this.activity = (ProjectActivity) context;
    setupData();
  }

  @Override
  public long getItemId(int pos) {
    // Positions outside the list give -1, so a lookup during a drag past either end does not
    // throw.
    if (pos >= 0 && pos < this.ids.size()) {
      return ids.get(pos);
    } else {
      return -1;
    }
  }

  /**
   * Erstellt die Liste zur Anzeige der Projekte
   */
  private void setupData() {
    Cursor cursor;
    if (showAll) {
      cursor = TableProjects.getProjekteCursor(this.projectStatus, this.filter);
    } else {
      cursor = TableProjects.getProjekteCursor(this.projectStatus, this.customerID, this.filter);
    }
    ids.clear();
    selectedIDs.clear();
    labels.clear();
    // With no rows, one placeholder row with id -2 and a message label keeps the list from being
    // empty.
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
  public int getCount() {
    return labels.size();
  }

  @Override
  public String getItem(int position) {
    return labels.get(position);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_element_indicator, parent, false);
    if (view != null) {
      TextView spinnerElement = (TextView) view.findViewById(R.id.spinnerElement);
      ImageView handlebar_icon = (ImageView) view.findViewById(R.id.imageView);
      // The handle carries the project id so the drag code can tell which project is touched.
      handlebar_icon.setTag(ids.get(position));
      if (lock) {
        handlebar_icon.setVisibility(View.GONE);
      } else {
        handlebar_icon.setVisibility(View.VISIBLE);
        handlebar_icon.setOnTouchListener(this.listview.touchListener);
        // Overrides the visibility set above: with only one row, including the placeholder, there
        // is nothing to reorder, so the handle is hidden.
        handlebar_icon.setVisibility(labels.size() > 1 ? View.VISIBLE : View.GONE);
      }
      spinnerElement.setText(getItem(position));
      spinnerElement.setTextColor(TimeEdition.getInstance().getResources().getColor(R.color.listtextcolor));
      spinnerElement.setTypeface(app.uMedium);
      // The placeholder row gets no click listener, so clicking it has no effect.
      if (getItemId(position) == emptyList) {
        view.setOnClickListener(null);
      }
    }

    if (view != null) {
      // The row whose id matches the list view's dragged item is drawn invisible, leaving a gap
      // while it moves.
      view.setVisibility((ids.get(position) == this.listview.mMobileItemId) ? View.INVISIBLE : View.VISIBLE);
      view.getChildAt(0).setTag(ids.get(position));
      SwipeCheck.animateView(view.getChildAt(0), selectedIDs.contains(getItemId(position)));
    }
    return view;
  }

  @Override
  public void setScrollButtonEnable(boolean activate) {
    this.scrollOn = activate;
  }

  @Override
  public boolean isScrollOn() {
    return this.scrollOn;
  }

  @Override
  public int getPosition(long id) {
    return ids.indexOf(id);
  }

  @Override
  public void setFilterText(String newFilter) {
    this.filter = newFilter;
    // Any non-empty filter locks sorting; clearing the filter back to "" unlocks it.
    lock = !this.filter.equals("");
    this.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetChanged() {
    // Reloading first means every refresh discards the current selection.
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
  public List<String> getList() {
    // Returns the live label list, which the next reload clears and refills.
    return labels;
  }

  @Override
  public List<Long> getIDs() {
    return ids;
  }

  @Override
  public void selectCancel() {
    selectedIDs.clear();
    // Always false here, because the selection was just cleared, so the delete layout is hidden.
    this.activity.initDeleteLayout(selectedIDs.size() != 0);
    this.notifyDataSetChanged();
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
