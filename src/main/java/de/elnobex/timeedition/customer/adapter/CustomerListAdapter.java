/*
 * Backs a customer list with two parallel lists, names and database ids, filled from
 * TableCustomers for active, inactive or all customers depending on Status. setupData reads each
 * cursor row as column 0 id and column 1 name, and every notifyDataSetChanged runs it again, so
 * each refresh also drops the selection. getView and getDropDownView inflate a new row on each
 * call; getView tags the row's first child with its id. The SelectAdapter methods track selected
 * ids and tell the CustomerActivity through initDeleteLayout whether any are selected.
 */
package de.elnobex.timeedition.customer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends ArrayAdapter<String> implements SelectAdapter {
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * Sentinel id for the single placeholder row shown when the query finds nothing; it differs
     * from the -1 that getItemId returns for out-of-range positions.
     */
    private final long emptyList = -2;
    /**
     * names.get(i) and ids.get(i) describe the same row, so setupData clears and fills both
     * together.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Long> ids = new ArrayList<Long>();
    /**
     * Ids chosen through selectID; setupData empties it on every reload.
     */
    private final List<Long> selectedIDs = new ArrayList<Long>();
    /**
     * Passed to the active and inactive queries; null until setFilterText is called.
     */
    private String filter;
    private final CustomerActivity activity;
    private LayoutInflater inflater = null;
    private boolean sidebar;
    private Status status;
    private boolean isListLongClicked;

    public CustomerListAdapter(
            final Context context,
            final Status status,
            final boolean sidebar) {

        super(context, R.layout.list_element_indicator);

        setDropDownViewResource(R.layout.list_element_indicator);

        inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.status = status;
        // The context must be a CustomerActivity or this cast throws ClassCastException; selection
        // changes are reported back to it.
        this.activity = (CustomerActivity) context;
        this.sidebar = sidebar;

        setupData();
    }

    private void setupData() {
        Cursor cursor;

        // active queries flag 1 and inactive flag 0; all calls the query without flag or filter,
        // so the filter text does not narrow its rows.
        switch (status) {
            case active:
                cursor = TableCustomers.getKundenCursor(1, filter);
                break;
            case inactive:
                cursor = TableCustomers.getKundenCursor(0, filter);
                break;
            default:
                cursor = TableCustomers.getKundenCursor();
                break;
        }

        ids.clear();
        selectedIDs.clear();
        names.clear();

        // Example: an empty result leaves ids = [-2] and names = [no-customer text], so getCount
        // is 1 and one message row is shown instead of an empty list.
        if (cursor.getCount() == 0) {
            ids.add(emptyList);
            names.add(app.getString(R.string.no_customer_available));
        } else {
            // Example: rows (5, A) and (8, B) give ids [5, 8] and names [A, B], so getItemId(1) is
            // 8 and getPosition(8) is 1.
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
        }
        cursor.close();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LinearLayout element;

        // convertView is not reused; each call inflates a fresh row, and sidebar picks the layout.
        if (sidebar) {
            element = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_sidebar, parent, false);
        } else {
            element = (LinearLayout) inflater.inflate(R.layout.list_element_indicator_w_sort, parent, false);
        }

        TextView textView = (TextView) element.findViewById(R.id.spinnerElement);
        textView.setText(this.getItem(position));
        textView.setTextColor(app.getResources().getColor(R.color.listtextcolor));
        textView.setTypeface(null, Typeface.BOLD);

        // The first child shows whether this row's id is selected and carries the id as its tag.
        SwipeCheck.animateView(element.getChildAt(0), selectedIDs.contains(getItemId(position)));
        element.getChildAt(0).setTag(ids.get(position));

        // The placeholder row gets no click listener.
        if (this.getItemId(position) == emptyList) {
            element.setOnClickListener(null);
        }

        return element;
    }


    public List<String> getList() {
        return names;
    }

    public List<Long> getIDs() {
        return ids;
    }

    @Override
    public int getPosition(long clickId) {
        // clickId is boxed to Long and compared by value; an unknown id gives -1.
        return ids.indexOf(clickId);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.list_element_indicator, parent, false);
        if (view != null) {
            if (this.getItemId(position) == emptyList) {
                view.setOnClickListener(null);
            }
            TextView textview = (TextView) view.findViewById(R.id.spinnerElement);

            textview.setTypeface(app.uMedium);
            textview.setText(this.getItem(position));
            textview.setTextColor(app.getResources().getColor(R.color.listtextcolor));
        }

        return view;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int index) {
        // No range check here, unlike getItemId; an index outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return names.get(index);
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < names.size()) {
            return ids.get(position);
        } else {
            return -1;
        }
    }


    /**
     * Reloading through notifyDataSetChanged also clears the current selection.
     */
    public void setFilterText(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The query runs before super so the rebuilt views read the new lists.
        setupData();
        super.notifyDataSetChanged();
    }

    public enum Status {
        active,
        inactive,
        all
    }


    @Override
    public boolean hasStableIds() {
        // Ids come from database rows, so a row keeps its id across reloads.
        return true;
    }

    @Override
    public boolean isScrollOn() {
        return false;
    }

    @Override
    public void setScrollButtonEnable(boolean scrollOn) {
        // nothing to do
    }

    /**
     * An id already present is not added again; on removal the long is boxed to Long, so
     * remove(Object) deletes by value rather than by index.
     */
    @Override
    public void selectID(long id, boolean select) {
        if (select) {
            if (!selectedIDs.contains(id)) {
                selectedIDs.add(id);
            }
        } else {
            selectedIDs.remove(id);
        }
        activity.initDeleteLayout(!selectedIDs.isEmpty());
    }

    /**
     * Clears the selection, passes false to initDeleteLayout, and reloads so no row is drawn as
     * selected.
     */
    @Override
    public void selectCancel() {
        selectedIDs.clear();
        boolean selected = (selectedIDs.size() != 0);
        activity.initDeleteLayout(selected);
        notifyDataSetChanged();
    }

    @Override
    public List<Long> getSelectedList() {
        // Returns the field itself, so callers see and can change the selection.
        return selectedIDs;
    }

    public boolean isListLongClicked() {
        return isListLongClicked;
    }

    public void setListLongClicked(boolean listLongClicked) {
        isListLongClicked = listLongClicked;
    }

    @Override
    public String getINDENTIFIER() {
        return "customers";
    }
}
