/*
 * Supplies the six pager pages. Positions 0 and 4 each create a CountDownFragment and 1 and 5 an
 * AktuellFragment, while 2 is today's page and 3 the total page.
 */
package de.elnobex.timeedition.counter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}


	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// fragment countdown
			return new CountDownFragment();
		case 1:
			// fragment aktuellFragment
			return new AktuellFragment();
		case 2:
			return new HeuteFragment();
		case 3:
			return new GesamtFragment();
		case 4:
			return new CountDownFragment();
		case 5:
			return new AktuellFragment();			
		}

		// Only positions outside 0 to 5 get null.
		return null;
	}

	@Override
	public int getCount() {
		return 6;
	}

}
