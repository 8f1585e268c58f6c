/*
 * Contract for an expandable list adapter whose children carry long ids and can be selected one by
 * one or by group header. SwipeProjectExpand and SwipeRecordExpand read and change the selection
 * through it and look up child views, ids and group positions.
 */
package de.elnobex.timeedition.interfaces;

import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import java.util.List;

public interface ExpandSelectAdapter extends ExpandableListAdapter {
    public List<Long> getSelectedList();

    public List<String> getSelectedHeaders();

    public List<Long> getChildIds(String header);

    public LinearLayout getChildViewByID(long id);

    public int getGroupPosition(String header);

    public int getPositionOfID(long id);

    public void selectID(long id, boolean select);

    public void selectHeader(String header, boolean select);

    public void setFilterText(String filter);

    public void notifyDataSetChanged();

    public void selectCancel();

}
