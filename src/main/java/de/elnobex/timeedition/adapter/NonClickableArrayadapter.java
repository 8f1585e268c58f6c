/*
 * Supplies an ArrayAdapter of strings whose drop-down rows have their click listener cleared after
 * the base class builds or reuses each row.
 */
package de.elnobex.timeedition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class NonClickableArrayadapter extends ArrayAdapter<String> {
    public NonClickableArrayadapter(Context context, int resource, String[] strings) {
        super(context, resource, strings);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base class may hand back the recycled convertView, so the listener is cleared on
        // every call.
        View result = super.getDropDownView(position, convertView, parent);

        if (result != null) {
            result.setOnClickListener(null);
        }

        return result;
    }
}
