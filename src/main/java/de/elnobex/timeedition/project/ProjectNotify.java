/*
 * Checks every stored project and shows one alert dialog, built on the given context, for each
 * unfinished project that has notifications on and whose reminder time falls within the preferred
 * look-ahead interval from now. The reminder time is the project end minus its planned time in
 * seconds. The interval comes from the notify preference, and a setting of 0 turns off every
 * reminder.
 */
package de.elnobex.timeedition.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;

import java.text.ParseException;

/**
 * Enthält die Activity: Dialog mit Projektname (Benachrichtigung)
 *
 **/
public class ProjectNotify extends Activity {

    /**
     * Static, so callers need no instance and only pass a context that can show dialogs; several
     * dialogs can open in one call, one for each matching project.
     */
    public static void pNotification(Context context) {
        // Einstellungen auslesen und Zeitintervall setzen
        int spNotify = TimeEdition.getPrefs().getSpNotify();
        int intervall = 0;
        // Maps the preference index to milliseconds: 1→5 min, 2→30 min, 3→1 h, 4→2 h, 5→1 day, 6→2
        // days, 7→7 days. Any other index leaves 0, which disables reminders. The largest value,
        // 604,800,000, fits in an int.
        switch (spNotify) {
            case 0:
                intervall = 0;
                break;
            case 1:
                intervall = 5 * 60 * 1000;
                break;
            case 2:
                intervall = 30 * 60 * 1000;
                break;
            case 3:
                intervall = 1 * 60 * 60 * 1000;
                break;
            case 4:
                intervall = 2 * 60 * 60 * 1000;
                break;
            case 5:
                intervall = 1 * 24 * 60 * 60 * 1000;
                break;
            case 6:
                intervall = 2 * 24 * 60 * 60 * 1000;
                break;
            case 7:
                intervall = 7 * 24 * 60 * 60 * 1000;
                break;
        }
        String tv_schwell;
        long zeitpunkt, endeMillis;

        String projektname;

        long aktivtime;

        // Alle Projekte durchsuchen nach welchen, die eine Benachrichtigung
        // anzeigen
        Cursor cRes = TableProjects.getProjekteCursor(
                Projekt.Status.ALLE, "");
        while (cRes.moveToNext()) {
            // Columns used: 2 name, 4 end date, 5 planned time in seconds (the reminder's lead
            // time), 6 notify flag, 7 status (1 = not finished).
            projektname = cRes.getString(2);
            // The lead time is kept as text and compared with "0" below, so 0 seconds means no
            // reminder.
            tv_schwell = String.valueOf(cRes.getInt(5));
            int notify = cRes.getInt(6);
            int aktiv = cRes.getInt(7);

            // Status 1 means not finished; finished projects and a disabled interval are skipped
            // before the end date is parsed.
            if ((aktiv == 1) && !(intervall == 0)) {

                Timestamp ende = null;
                try {
                    // An end date that cannot be parsed leaves ende null, so that project is
                    // skipped.
                    ende = new Timestamp(cRes.getString(4));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                if (ende != null) {
                    if (!(tv_schwell.isEmpty()) && !(tv_schwell.equals("0"))
                            && (notify == 1)) {
                        endeMillis = ende.getMillis();
                        // The reminder time is the end minus the lead time, in long milliseconds.
                        zeitpunkt = Math.abs(endeMillis - Integer.parseInt(tv_schwell) * 1000L);
                        // Jetztiger Zeitpunkt
                        aktivtime = System.currentTimeMillis();
                        // Nur einen Dialog anzeigen, wenn der Erinnerungszeitpunkt
                        // noch nicht erreicht ist, aber innerhalb des Intervalls liegt
                        if ((Math.abs(intervall + aktivtime) >= (zeitpunkt)) && (aktivtime < (zeitpunkt))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.caution));
                                builder.setMessage(String.format(context.getString(R.string.project_notify), projektname));
                                // The back key cannot close the dialog, but the OK button and,
                                // through setCanceledOnTouchOutside, a touch outside it can.
                                builder.setCancelable(false);
                                builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setCanceledOnTouchOutside(true);
                                alert.show();
                        }
                    }
                }
            }
        }
        // Closed after all rows are read.
        cRes.close();
    }
}
