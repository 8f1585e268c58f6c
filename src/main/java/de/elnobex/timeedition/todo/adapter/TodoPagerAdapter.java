package de.elnobex.timeedition.todo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.todo.TodoTab1;
import de.elnobex.timeedition.todo.TodoTab2;

/**
 * Supplies the two to-do pages.
 */
public class TodoPagerAdapter extends FragmentPagerAdapter {

	public TodoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			// open to-dos
			return new TodoTab1();
		case 1:
			// finished to-dos
			return new TodoTab2();
		}

		// Reached only for an index outside 0 and 1, which getCount prevents.
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
