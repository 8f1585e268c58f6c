package de.elnobex.timeedition.project.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.project.ProjectSidebarTab1;
import de.elnobex.timeedition.project.ProjectSidebarTab2;

/**
 * Supplies the two expandable project pages of the sidebar screen.
 */
public class ProjectSidebarPagerAdapter extends FragmentPagerAdapter {

	public ProjectSidebarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// open projects, grouped
			return new ProjectSidebarTab1();
		case 1:
			// finished projects, grouped
			return new ProjectSidebarTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
