/*
 * Backs a reorderable customer list in a DynamicListView, keeping names and database ids in
 * parallel lists loaded from TableCustomers for active (flag 1) or inactive (flag 0) customers.
 * setupData rereads the cursor on every notifyDataSetChanged and clears the selection each time.
 * getView wires each row's handle image to the list view's touch listener, hides it while a filter
 * is set or when only one row exists, and hides the row matching the list view's mMobileItemId.
 * Selection calls report to the CustomerActivity through initDeleteLayout.
 */
package de.elnobex.timeedition.customer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.listener.SwipeCheck;

import java.util.ArrayList;
import java.util.List;

public class CustomerSortAdapter extends ArrayAdapter<String> implements SelectAdapter {
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * Sentinel id for the placeholder row shown when the query finds nothing; distinct from the -1
     * of an out-of-range getItemId.
     */
    private final long emptyList = -2;
    private final List<String> names = new ArrayList<String>();
    private final List<Long> ids = new ArrayList<Long>();
    private final List<Long> selectedIDs = new ArrayList<Long>();
    /**
     * Picks the query flag: true reads flag 1, false flag 0.
     */
    private final boolean active;
    private final DynamicListView listview;
    private CustomerActivity activity;
    private LayoutInflater inflater = null;
    /**
     * True while a non-empty filter is set; the row handle images are then hidden.
     */
    private boolean lock = false;
    /**
     * Starts true; only stored and returned through the SelectAdapter scroll methods.
     */
    private boolean scrollOn = true;
    private String filter;
    private boolean isListLongClicked;

    public CustomerSortAdapter(
            final Context context,
            final DynamicListView dynamicListView,
            final boolean active) {

        super(context, R.layout.list_element_indicator);

        // The context must be a CustomerActivity or this cast throws ClassCastException.
        this.activity = (CustomerActivity) context;
        this.listview = dynamicListView;
        setDropDownViewResource(R.layout.list_element_indicator);

        inflater = (LayoutInflater) TimeEdition.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.active = active;

        setupData();

    }


    @Override
    public long getItemId(int position) {
        // Example: with ids [5, 8], getItemId(1) is 8 and getItemId(2) is -1.
        if (position >= 0 && position < ids.size()) {
            return ids.get(position);
        } else {
            return -1;
        }
    }

    private void setupData() {

        // filter is null until setFilterText is called and is passed on as it is.
        Cursor cursor = TableCustomers.getKundenCursor(active ? 1 : 0, filter);
        ids.clear();
        selectedIDs.clear();
        names.clear();

        // An empty result leaves ids = [-2] and one message name, so getCount is 1.
        if (cursor.getCount() == 0) {
            ids.add(emptyList);
            names.add(app.getString(R.string.no_customer_available));
        } else {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
        }
        cursor.close();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int index) {
        return names.get(index);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is not reused; every call inflates a fresh row.
        LinearLayout element = (LinearLayout) inflater.inflate(R.layout.list_element_indicator, parent, false);
        if (element != null) {
            TextView textView = (TextView) element.findViewById(R.id.spinnerElement);
            ImageView imageView = (ImageView) element.findViewById(R.id.imageView);


            if (lock) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnTouchListener(listview.touchListener);
                // This overrides the line above: with a single row, the placeholder included, the
                // handle is hidden.
                imageView.setVisibility(names.size() > 1 ? View.VISIBLE : View.GONE);
            }

            textView.setText(this.getItem(position));
            textView.setTextColor(app.getResources().getColor(R.color.listtextcolor));
            textView.setTypeface(app.uMedium);

            // The placeholder row gets no click listener.
            if (this.getItemId(position) == emptyList) {
                element.setOnClickListener(null);
            }

            // The handle and the first child both carry the row id as their tag.
            imageView.setTag(ids.get(position));

            // The row whose id equals listview.mMobileItemId is made INVISIBLE, keeping its space
            // without drawing it.
            element.setVisibility(ids.get(position) == listview.mMobileItemId ? View.INVISIBLE : View.VISIBLE);

            element.getChildAt(0).setTag(ids.get(position));
            SwipeCheck.animateView(element.getChildAt(0), selectedIDs.contains(getItemId(position)));

        }
        return element;


    }

    @Override
    public void setScrollButtonEnable(boolean scrollButton) {
        this.scrollOn = scrollButton;
    }

    @Override
    public boolean isScrollOn() {
        return scrollOn;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_element_indicator, parent, false);
        if (view != null) {
            if (this.getItemId(position) == emptyList) {
                view.setOnClickListener(null);
            }
            TextView textView = (TextView) view.findViewById(R.id.spinnerElement);

            textView.setTypeface(app.uMedium);
            textView.setText(this.getItem(position));
            textView.setTextColor(app.getResources().getColor(R.color.listtextcolor));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * An id already present is not added again; on removal the long is boxed to Long, so
     * remove(Object) deletes by value, not by index.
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
        return selectedIDs;
    }


    /**
     * filter must be non-null because equals is called on it; an empty string unlocks the handles,
     * any other text locks them.
     */
    public void setFilterText(String filter) {
        this.filter = filter;

        lock = !filter.equals("");
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The query runs before super so the rebuilt views read the new lists; it also clears the
        // selection.
        setupData();
        super.notifyDataSetChanged();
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
    public int getPosition(long clickId) {
        // clickId is boxed to Long and compared by value; an unknown id gives -1.
        return ids.indexOf(clickId);
    }

    @Override
    public boolean isListLongClicked() {
        return isListLongClicked;
    }

    @Override
    public void setListLongClicked(boolean listLongClicked) {
        isListLongClicked = listLongClicked;
    }

    @Override
    public String getINDENTIFIER() {
        return "customers";
    }

}
