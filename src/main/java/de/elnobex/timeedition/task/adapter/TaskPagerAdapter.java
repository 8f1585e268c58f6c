package de.elnobex.timeedition.task.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.task.TaskTab1;
import de.elnobex.timeedition.task.TaskTab2;

/**
 * Supplies the two task pages; TaskActivity opens the page that holds the current task.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {

	public TaskPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// active tasks
			return new TaskTab1();
		case 1:
			// inactive tasks
			return new TaskTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
