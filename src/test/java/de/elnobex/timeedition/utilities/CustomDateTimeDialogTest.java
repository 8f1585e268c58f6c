/*
 * Checks CustomDateTimeDialog with the pick and press helpers of CustomAlertDialogTest: each test
 * sets pickers by id, closes the dialog with a button, and reads the Timestamp that the dismiss
 * listener copied from getTime. The same dialog instance is shown again between steps, so each
 * step starts from the time the previous one left.
 */
package de.elnobex.timeedition.utilities;

import static de.elnobex.timeedition.utilities.CustomAlertDialogTest.pick;
import static de.elnobex.timeedition.utilities.CustomAlertDialogTest.press;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.object.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CustomDateTimeDialogTest {

    private Activity activity;
    private Timestamp result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shown as ProjectCreate, ToDoCreateActivity and CreateRecord do; the time is read when it closes. */
    private void show(final CustomDateTimeDialog dialog) {
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                result = dialog.getTime();
            }
        });
    }

    @Test
    @Config(qualifiers = "de")
    public void returnsTheDateAndTimePicked() {
        CustomDateTimeDialog dialog = new CustomDateTimeDialog(activity, "Deadline");
        show(dialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.datetimepicker_am_pm).getVisibility());
        pick(dialog, R.id.datetimepicker_jahre, "2024");
        // Robolectric's picker keeps the month names to itself: its field takes the index
        pick(dialog, R.id.datetimepicker_monate, "1");
        // Year 2024 and month index 1, February, are set before day 29, a date that exists only in
        // a leap year.
        pick(dialog, R.id.datetimepicker_tage, "29");
        pick(dialog, R.id.datetimepicker_stunden, "14");
        pick(dialog, R.id.datetimepicker_minuten, "5");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2024-02-29 14:05:00", result.toString());

        show(dialog);
        pick(dialog, R.id.datetimepicker_minuten, "45");
        // Cancelling keeps 14:05 although 45 was picked.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("2024-02-29 14:05:00", result.toString());
    }

    @Test
    public void keepsAGivenTimeOnA12HourClock() throws Exception {
        // CreateRecord hands the stored start over before it shows the dialog
        CustomDateTimeDialog dialog = new CustomDateTimeDialog(activity, "Start");
        // Set before show so the pickers open at this time; 15:30 shows on the 12-hour clock and
        // comes back unchanged.
        dialog.setTime(new Timestamp("2025-01-31 15:30:00"));
        show(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.datetimepicker_am_pm).getVisibility());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2025-01-31 15:30:00", result.toString());

        show(dialog);
        // With the am/pm picker still on PM, hour 12 gives 12:30; switching it to index 0 then
        // gives 00:30.
        pick(dialog, R.id.datetimepicker_stunden, "12");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2025-01-31 12:30:00", result.toString());

        show(dialog);
        pick(dialog, R.id.datetimepicker_am_pm, "0");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2025-01-31 00:30:00", result.toString());
    }
}
