package de.elnobex.timeedition.record.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.record.RecordTab1;
import de.elnobex.timeedition.record.RecordTab2;

/**
 * Supplies the two record pages. RecordActivity sets it only once, so the pages and the current
 * position survive a resume.
 */
public class RecordPagerAdapter extends FragmentPagerAdapter {

	public RecordPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// records grouped by date
			return new RecordTab1();
		case 1:
			// records grouped by customer
			return new RecordTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
