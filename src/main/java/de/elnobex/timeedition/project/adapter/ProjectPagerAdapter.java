package de.elnobex.timeedition.project.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.project.ProjectTab1;
import de.elnobex.timeedition.project.ProjectTab2;

/**
 * Supplies the two project list pages.
 */
public class ProjectPagerAdapter extends FragmentPagerAdapter {

	public ProjectPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// open projects
			return new ProjectTab1();
		case 1:
			// finished projects
			return new ProjectTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
