/*
 * Drives CustomAlertDialog under Robolectric as a user would: pick types into the EditText inside
 * a picker, press clicks a dialog button, and both then idle the main looper so queued work, the
 * dismissal included, has run before any assertion. The dismiss listener set in open copies
 * getProjectTime into the shared result field, which each assertion after press reads. pick and
 * press are package-visible so the date-time dialog test can reuse them.
 */
package de.elnobex.timeedition.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    private Activity activity;
    /**
     * Stays -1 until a dialog opened through open is dismissed.
     */
    private int result = -1;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Types the value into the picker's field and leaves it, as a user does. */
    static void pick(AlertDialog dialog, int pickerId, String value) {
        EditText field = field(dialog.findViewById(pickerId));
        // Focus is taken and then cleared so the text is handled as when a user leaves the field,
        // not merely set.
        field.requestFocus();
        field.setText(value);
        field.clearFocus();
        // Runs what the picker posted to the main thread so its value is current before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: returns v if it is an EditText, else the first EditText among its
     * descendants, or null when there is none.
     */
    private static EditText field(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int value(AlertDialog dialog, int pickerId) {
        return ((NumberPicker) dialog.findViewById(pickerId)).getValue();
    }

    /** Opened as ProjectCreate and ToDoCreateActivity do; the result is read when it closes. */
    private CustomAlertDialog open(int seconds, boolean workDay) {
        CustomAlertDialog dialog = new CustomAlertDialog(activity, seconds, workDay);
        dialog.show();
        // Both buttons dismiss the dialog, so result is written whether the dialog is confirmed or
        // cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                result = ((CustomAlertDialog) d).getProjectTime();
            }
        });
        return dialog;
    }

    @Test
    public void returnsTheDaysHoursAndMinutesPicked() {
        CustomAlertDialog dialog = open(0, false);
        pick(dialog, R.id.calc_tage, "1");
        pick(dialog, R.id.calc_stunden, "2");
        pick(dialog, R.id.calc_minuten, "30");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // With workDay false a day counts as 24 hours: 1, 2 and 30 give 26 * 3600 + 30 * 60 =
        // 95400 seconds.
        assertEquals(26 * 3600 + 30 * 60, result);

        // a project's day has the working hours of the settings
        int day = TimeEdition.getPrefs().getSpArbeitseinheiten() * 3600;
        dialog = open(2 * day + 3600 + 5 * 60, true);
        // With workDay true the opening seconds split by the settings' day: 2 * day + 3600 + 300
        // shows 2, 1 and 5.
        assertEquals(2, value(dialog, R.id.calc_tage));
        assertEquals(1, value(dialog, R.id.calc_stunden));
        assertEquals(5, value(dialog, R.id.calc_minuten));
        pick(dialog, R.id.calc_tage, "3");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3 * day + 3600 + 5 * 60, result);

        dialog = open(4000, false);
        pick(dialog, R.id.calc_stunden, "5");
        // The negative button discards the picked 5, and the dialog still reports the 4000 it was
        // opened with.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4000, result);
    }

    @Test
    public void warnsPastTheThreshold() {
        // ToDoCreateActivity: the to-do must not be longer than what is left of the project
        CustomAlertDialog dialog = new CustomAlertDialog(activity, 3600, false);
        // With false the warning is for durations above the threshold of 7200 seconds.
        dialog.setSchwellwert(2 * 3600);
        dialog.setWarnText("Zu lang");
        dialog.warnung_dauer_kleiner_schwell(false);
        dialog.show();
        TextView warning = dialog.findViewById(R.id.dauer_dialog_warntext);
        assertEquals(View.INVISIBLE, warning.getVisibility());
        pick(dialog, R.id.calc_stunden, "2");
        // 2 hours equals the threshold and does not warn; 2 hours and 1 minute, 7260 seconds,
        // does.
        assertEquals(View.INVISIBLE, warning.getVisibility());
        pick(dialog, R.id.calc_minuten, "1");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Zu lang", warning.getText().toString());

        // ProjectCreate: the project must not be shorter than its to-dos, else it cannot be set
        dialog = new CustomAlertDialog(activity, 3 * 3600, true);
        dialog.setWarnText("Zu kurz");
        dialog.setSchwellwert(2 * 3600);
        // With true the warning is for durations below the threshold instead, and the positive
        // button is disabled while it shows.
        dialog.warnung_dauer_kleiner_schwell(true);
        dialog.show();
        warning = dialog.findViewById(R.id.dauer_dialog_warntext);
        assertEquals(View.INVISIBLE, warning.getVisibility());
        pick(dialog, R.id.calc_stunden, "1");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Going back to exactly 7200 hides the warning and enables the positive button again.
        pick(dialog, R.id.calc_stunden, "2");
        assertEquals(View.INVISIBLE, warning.getVisibility());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
