package de.elnobex.timeedition.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.customer.CustomerTab1;
import de.elnobex.timeedition.customer.CustomerTab2;

/**
 * Supplies the two customer pages. The lists refresh through the tabs' own list adapters, so the
 * pages themselves are never replaced.
 */
public class CustomerPagerAdapter extends FragmentPagerAdapter {

	public CustomerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// active customers
			return new CustomerTab1();
		case 1:
			// inactive customers
			return new CustomerTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
