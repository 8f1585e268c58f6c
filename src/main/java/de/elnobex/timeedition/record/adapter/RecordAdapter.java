package de.elnobex.timeedition.record.adapter;

import android.widget.ListAdapter;

/**
 * Adapter of a flat record list in the landscape table. The record tabs only set it on their list
 * and ask it to reload after a delete.
 */
public interface RecordAdapter extends ListAdapter {

	/**
	 * Reads the records again and redraws the list.
	 */
	public void notifyDataSetChanged();

	/**
	 * The index of the record in the order of the record detail pages; -1 if it is not listed.
	 */
	public int getPositionOfID(long id);

}
