/*
 * Turns a color name into a display label and a color value by looking up a string resource and a
 * color resource of that name in the app's package. An unknown string name falls back to the gray
 * string and gray color, while the name passed in is kept unchanged for storage.
 */
package de.elnobex.timeedition.object;

import android.content.Context;
import android.content.res.Resources;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;

import java.io.Serializable;

public class Color implements Serializable {

    private final String name;
    private final int value;
    private final String db_name;



    public String toString() {
        return name;
    }

    public Color(String name) {
        TimeEdition app = TimeEdition.getInstance();
        Resources resources = app.getResources();
        Context context = app.getApplicationContext();

        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
        }

        int id = resources.getIdentifier(name, "string", packageName);

        int color_id = resources.getIdentifier(name, "color", packageName);

        this.name = resources.getString((id == 0) ? R.string.gray : id);
        // When the string exists but no color of that name does, color_id is 0 and getColor
        // throws for that id.
        value = resources.getColor((id == 0) ? R.color.gray : color_id);

        // Kept as passed even when the gray fallback was used, so getDB_Name returns the name that
        // was asked for.
        db_name = name;

    }

    public String getDB_Name() {
        return db_name;
    }

    public boolean equals(Object obj) {

        if (!(obj instanceof Color)) {
            return false;
        }

        // Only the resolved color value counts, so two names that map to the same color value
        // compare equal.
        return ((Color) obj).value == value;


    }


}
