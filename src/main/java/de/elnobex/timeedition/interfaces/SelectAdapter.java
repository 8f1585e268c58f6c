/*
 * Contract for a filterable list adapter that pairs string items with long ids and keeps a
 * selection of ids. SwipeCheck drives it: it selects or deselects a row's id when a swipe is
 * released, and it enables the scroll button only while getSelectedList is empty.
 */
package de.elnobex.timeedition.interfaces;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.List;

public interface SelectAdapter extends ListAdapter {

    public String getINDENTIFIER();

    public List<Long> getIDs();

    public List<Long> getSelectedList();

    /**
     * Narrows ListAdapter's Object return type to String, which Java allows as a covariant
     * override.
     */
    public String getItem(int position);

    public void setFilterText(String filter);

    public void notifyDataSetChanged();

    public long getItemId(int position);

    public int getPosition(long id);

    public List<String> getList();

    /**
     * SwipeCheck passes true for a row released in the open position and false for one released
     * closed.
     */
    public void selectID(long id, boolean select);

    public boolean isListLongClicked();

    public void setListLongClicked(boolean listLongClicked);

    public void setScrollButtonEnable(boolean scrollButtonEnable);

    public boolean isScrollOn();

    public void selectCancel();

    @Override
    public boolean areAllItemsEnabled();

    @Override
    public int getCount();

    @Override
    public int getItemViewType(int position);

    @Override
    @NonNull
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
