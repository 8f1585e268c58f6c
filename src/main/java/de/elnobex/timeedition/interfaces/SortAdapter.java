/*
 * Contract for a filterable list adapter of string items with long ids and a lookup from id to
 * position. It has none of the selection, long-click or scroll-button members that SelectAdapter
 * adds.
 */
package de.elnobex.timeedition.interfaces;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.List;

public interface SortAdapter extends ListAdapter {

    public String getINDENTIFIER();

    public List<Long> getIDs();

    /**
     * Narrows ListAdapter's Object return type to String, as in SelectAdapter.
     */
    public String getItem(int position);

    public void setFilterText(String filter);

    public long getItemId(int position);

    public int getPosition(long id);

    public List<String> getList();

    @Override
    public boolean areAllItemsEnabled();

    @Override
    public int getCount();

    @Override
    public int getItemViewType(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getViewTypeCount();

    @Override
    public boolean hasStableIds();

    @Override
    public boolean isEmpty();

    @Override
    public boolean isEnabled(int position);

    @Override
    public void registerDataSetObserver(DataSetObserver observer);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer);
}
