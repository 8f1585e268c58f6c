/*
 * Supplies a FragmentPagerAdapter with one CustomerShow page per customer id, loaded once in the
 * constructor: selektion 0 reads customers with flag 0, any other value those with flag 1, both
 * with an empty filter.
 */
package de.elnobex.timeedition.customer.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.customer.CustomerShow;
import de.elnobex.timeedition.database.TableCustomers;

import java.util.ArrayList;
import java.util.List;

public class CustomerSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so it is shared by all instances and replaced by each new adapter; getItem and
     * getCount read whichever list was loaded last.
     */
    public static List<Integer> customerList;

    public CustomerSectionsPagerAdapter(FragmentManager fm, int selektion) {
        super(fm);
        if (selektion == 0) {
            Cursor cursor = TableCustomers.getKundenCursor(0, "");
            customerList = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                customerList.add(cursor.getInt(0));
            }
            cursor.close();
        } else {
            Cursor cursor = TableCustomers.getKundenCursor(1, "");
            customerList = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                customerList.add(cursor.getInt(0));
            }
            cursor.close();

        }
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new CustomerShow();
        Bundle args = new Bundle();
        // The page receives the customer id, not its position, under section_number.
        args.putInt("section_number", customerList.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return customerList.size();
    }
}
