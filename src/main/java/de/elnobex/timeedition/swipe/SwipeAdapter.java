package de.elnobex.timeedition.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.app.TimeEdition;

public class SwipeAdapter extends FragmentPagerAdapter {

    private final TimeEdition app = TimeEdition.getInstance();

    public SwipeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {
        switch (id) {
            case 0:
                return new TaskSwipeFragment();
            case 1:
                return new ToDoSwipeFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count follows the task preference: two pages when it is on, and otherwise one,
        // so only position 0 is requested.
        if (TimeEdition.getPrefs().isTaskUsed()) {
            return 2;
        } else {
            return 1;
        }
    }
}
