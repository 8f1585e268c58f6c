/*
 * Supplies one RecordItem page per record, in the order of the same date-grouped query the list
 * adapter reads, passing the id as the "recordID" argument. Ids are read once in the constructor,
 * so later record changes do not alter the pages.
 */
package de.elnobex.timeedition.record.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.record.RecordItem;

import java.util.ArrayList;
import java.util.List;

public  class SectionsPagerAdapter extends FragmentPagerAdapter {

	private List<Long> ids = new ArrayList<Long>();
	
	@SuppressWarnings("deprecation")
	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
		Cursor c = TableRecords.getAufnahmen_Groupby_Date();
		while(c.moveToNext()){
			ids.add(c.getLong(1));
		}
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = new RecordItem();
		Bundle args = new Bundle();
		Long recordID = ids.get(position);
		args.putLong("recordID", recordID);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The record id, not the position, identifies each page's fragment.
	 */
	@Override
	public long getItemId(int position){
		return ids.get(position);
	}
	

	@Override
	public int getCount() {
		return ids.size();
	}

}
