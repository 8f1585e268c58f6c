/*
 * Builds the sidebar's rows from two parallel lists, one of labels and one of drawable ids. Each
 * list holds five fixed entries, then one row per saved filter in the order the filter table
 * returns them, then three closing entries. Both lists are filled in the constructor and rebuilt
 * on every notifyDataSetChanged, so they follow the filter table. getView queries the filter table
 * again to map a row back to its filter id for the delete icon and to place the second divider, so
 * it relies on those reads matching the lists.
 */
package de.elnobex.timeedition.sidebar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter for the sidebar list
 */
class SidebarListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Row labels. Index i here pairs with icon i in icons, because both lists are built with the
     * same layout from the same filter cursor.
     */
    private List<String> items = new ArrayList<String>();
    private List<Integer> icons = new ArrayList<Integer>();
    /**
     * Five filter drawables, handed out to filter rows in the order the filter cursor returns
     * them.
     */
    private List<Integer> filterIcons = new ArrayList<Integer>();
    private static final TimeEdition app = TimeEdition.getInstance();
    private Activity mActivity;


    public SidebarListAdapter(Context context, Activity activity) {
        // The base adapter starts with no data of its own, so getCount and getItem are overridden
        // below to serve items instead.
        super(context, android.R.layout.simple_list_item_1);
        mActivity = activity;
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupData();
    }

    private void setupData() {
        // initFilterIcons has to run before initIcons, which reads filterIcons while building
        // icons.
        initFilterIcons();
        initItems();
        initIcons();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = inflater.inflate(R.layout.sidebarlistview_item, null);

        ViewHolder holder = new ViewHolder();

        if (rowView != null) {
            holder.listitem = (TextView) rowView.findViewById(R.id.sidebarlistview_item);
            holder.divider = rowView.findViewById(R.id.divider);
            holder.image = (ImageView) rowView.findViewById(R.id.sidebar_list_icons);
            holder.deleteIcon = (ImageView)rowView.findViewById(R.id.filterdeleteicons);

            rowView.setTag(holder);

            // A layout without this id would leave listitem null, so a detached TextView takes its
            // place and the setText calls below still succeed.
            if (holder.listitem == null) {
                holder.listitem = new TextView(context);
            }
        }

        // The icon comes from the list that runs parallel to items, so a row's icon and label
        // share one index.
        holder.image.setImageDrawable(TimeEdition.getInstance().getResources().getDrawable(icons.get(position)));
        holder.listitem.setText(getItem(position));
        holder.listitem.setTypeface(app.uMedium);

        //means there are static items and filteritems ond we want to display the delete icon
        if(items.size()>7&&position>=5&& position<items.size()-3){

            // There are five leading and three trailing fixed rows, so items has more than seven
            // entries only when at least one filter exists. Filter rows are then positions 5
            // through size-4. With two filters, size is 10 and positions 5 and 6 get a delete
            // icon.
            holder.deleteIcon.setImageDrawable(TimeEdition.getInstance().getResources().getDrawable(R.drawable.filter_loeschen));

            //discount the static items to get the row of the filter item in the filter query
            Cursor filter = TableFilter.getAllFilter();
            // Subtracting the five fixed rows turns row 5 into cursor row 0. Column 0 is read as
            // the filter id.
            filter.moveToPosition(position - 5);
            final int filterID = filter.getInt(0);
            filter.close();
            holder.deleteIcon.setTag(""+filterID);

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's lists change only when notifyDataSetChanged rebuilds them from
                    // the filter table.
                    SidebarActivity.deleteFilter(filterID);
                }
            });
        }

        // dividers are not part of the item list, so they are set here
        Cursor cursor = TableFilter.getAllFilter();
        int filterCount = cursor.getCount();
        cursor.close();
        if (position == 3 || position == (filterCount + 4)) {
            holder.divider.setBackgroundColor(Color.parseColor("#f9f9f9"));

            // Get the screen's density scale
            final float scale = TimeEdition.getInstance().getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            holder.divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1.2 * scale)));
        }

        // The last row is always the third closing entry appended in initItems, and it is drawn in
        // the accent color.
        if(position == items.size()-1) {
            holder.listitem.setTextColor(Color.parseColor("#fec200"));
            holder.image.setColorFilter(Color.parseColor("#fec200"));
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Holder
    ///////////////////////////////////////////////////////////////////////////
    private static class ViewHolder {
        public TextView listitem;
        public View divider;
        public ImageView image;
        public ImageView deleteIcon;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Separate items and icons
    ///////////////////////////////////////////////////////////////////////////
    private void initItems() {
        items.clear();

        items.add(0, app.getString(R.string.customers));
        items.add(1, app.getString(R.string.projects));
        items.add(2, app.getString(R.string.Tasks));
        items.add(3, app.getString(R.string.todos));

        items.add(4, app.getString(R.string.records));

        Cursor c = TableFilter.getAllFilter();
        if (c.getCount() != 0) {
            int counter = 0;
            while (c.moveToNext()) {
                // Filter names are read from column 1 and inserted after the five fixed rows.
                items.add(counter + 5, c.getString(1));
                counter++;
            }
        }
        c.close();
        // Appended after the filters, these three are always the last rows, which getView's size-3
        // bound and last-row coloring depend on.
        items.add(items.size(), app.getString(R.string.help));
        items.add(items.size(), app.getString(R.string.settings));
        items.add(items.size(), app.getString(R.string.timeEdition_for_mac));

    }

    private void initIcons() {
        icons.clear();
        icons.add(0, R.drawable.ic_kunde_einstellungen);
        icons.add(1, R.drawable.ic_project_einstellungen);
        icons.add(2, R.drawable.ic_taetigkeiten_einstellungen);
        icons.add(3, R.drawable.ic_todo_einstellungen);

        icons.add(4, R.drawable.ic_aufnahmen);

        Cursor c = TableFilter.getAllFilter();
        if (c.getCount() != 0) {
            int counter = 0;
            while (c.moveToNext()) {
                // The counter also indexes filterIcons, so the n-th filter row gets the n-th of
                // the five filter drawables.
                icons.add(counter + 5, filterIcons.get(counter));
                counter++;
            }
        }
        c.close();
        icons.add(icons.size(), R.drawable.hilfe);
        icons.add(icons.size(), R.drawable.ic_einstellungen);
        icons.add(icons.size(), R.drawable.imac_icon_96px);

    }

    private void initFilterIcons() {
        filterIcons.clear();
        filterIcons.add(0, R.drawable.filter1);
        filterIcons.add(1, R.drawable.filter2);
        filterIcons.add(2, R.drawable.filter3);
        filterIcons.add(3, R.drawable.filter4);
        filterIcons.add(4, R.drawable.filter5);
    }

    ///////////////////////////////////////////////////////////////////////////
    // General Stuff
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void notifyDataSetChanged() {
        // The lists are rebuilt before the base call, so rows redrawn after the notification read
        // the current filter table.
        setupData();
        super.notifyDataSetChanged();
    }
}
