/*
 * Shows the elapsed time of the active recording as days, hours and minutes, with colon separators
 * that can be flashed. onCreateView inflates the layout, stores its views in static fields and
 * styles them with the app's typefaces and colors. When a recording is active, it reschedules
 * RecordTimer.runnable2 and runnable1 on their handlers and fills in the digits. It then sizes the
 * text by orientation and screen size. The static setAktuell and tick write to whatever views the
 * statics currently hold, so a view must have been created first. onDestroyView clears the statics
 * only when they belong to the instance being destroyed.
 */
package de.elnobex.timeedition.counter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;

public class AktuellFragment extends Fragment {

    /**
     * Application singleton fetched once at class load; its typefaces (uBold, uRegular) and color
     * resource ids (color_timer, color_actionbar) style the views below.
     */
    private static final TimeEdition app = TimeEdition.getInstance();

    /**
     * Views are static so the static setAktuell and tick can reach them; they point at the views
     * of the most recently created instance, and are null once its view is destroyed.
     */
    private static TextView tv_head, tv_aktuell_day, tv_aktuell_hour, tv_aktuell_minute,
            tv_doppelpunkte1, tv_doppelpunkte2, tv_TageIndicator, tv_StundenIndicator, tv_MinutenIndicator;
    /**
     * Root layout of the latest created view; onDestroyView compares it with its own view's layout
     * to tell whether the statics belong to that instance.
     */
    public static LinearLayout layout_aktuell;
    /**
     * Container of the digit row; it fills the parent in landscape and wraps its content in
     * portrait.
     */
    private static LinearLayout cCounterCom;

    @Override
    public void onResume() {
        // Colors are read from the app again on each resume, so a change to app.color_timer or
        // app.color_actionbar made while paused takes effect; this relies on onCreateView having
        // filled the static views.
        layout_aktuell.setBackgroundColor(getResources().getColor(app.color_timer));
        tv_head.setTextColor(getResources().getColor(app.color_actionbar));
        tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        super.onResume();
    }

    public AktuellFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_aktuell, container, false);

        // Overwriting the statics here redirects setAktuell, tick and RecordTimer to this
        // instance's views, away from any earlier instance.
        if (rootView != null) {
            layout_aktuell = (LinearLayout) rootView.findViewById(R.id.layout_aktuell);
            cCounterCom = (LinearLayout) rootView.findViewById(R.id.cCounterCom);

            tv_head = (TextView) rootView.findViewById(R.id.tv_head);
            tv_aktuell_day = (TextView) rootView.findViewById(R.id.tv_aktuell_day);
            tv_aktuell_hour = (TextView) rootView.findViewById(R.id.tv_aktuell_hour);
            tv_aktuell_minute = (TextView) rootView.findViewById(R.id.tv_aktuell_minute);
            tv_doppelpunkte1 = (TextView) rootView.findViewById(R.id.tv_doppelpunkte1);
            tv_doppelpunkte2 = (TextView) rootView.findViewById(R.id.tv_doppelpunkte2);
            tv_TageIndicator = (TextView) rootView.findViewById(R.id.tv_TageIndicator);
            tv_StundenIndicator = (TextView) rootView.findViewById(R.id.tv_StundenIndicator);
            tv_MinutenIndicator = (TextView) rootView.findViewById(R.id.tv_MinutenIndicator);
        }

        // set typeface
        tv_head.setTypeface(app.uBold);
        tv_aktuell_day.setTypeface(app.uRegular);
        tv_aktuell_hour.setTypeface(app.uRegular);
        tv_aktuell_minute.setTypeface(app.uRegular);
        tv_doppelpunkte1.setTypeface(app.uRegular);
        tv_doppelpunkte2.setTypeface(app.uRegular);
        tv_TageIndicator.setTypeface(app.uBold);
        tv_StundenIndicator.setTypeface(app.uBold);
        tv_MinutenIndicator.setTypeface(app.uBold);

        // set background color
        if (layout_aktuell != null) {
            layout_aktuell.setBackgroundColor(getResources().getColor(app.color_timer));
            tv_head.setTextColor(getResources().getColor(app.color_actionbar));
            tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
            tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
            tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        }

        // Only with an active recording are the timers rescheduled and the digits filled from its
        // duration; otherwise the digits keep the layout's text.
        Aufnahme aktiveAufnahme = TableRecords.getActiveAufnahme();
        if (aktiveAufnahme != null) {
            // Duration in milliseconds, as the divisions by 1000 and 60000 below read it.
            long dauer = aktiveAufnahme.getActiveDauer();

            // The cast binds before %, so dauer/1000 is narrowed to int and then reduced to 0..59;
            // e.g. 125000 ms gives 125 % 60 = 5.
            int second = (int) (dauer / (1000)) % 60;
            // Minute within the hour: 125000 ms gives 125000 / 60000 = 2, then 2 % 60 = 2; 3725000
            // ms gives 62 % 60 = 2.
            int minute = (int) ((dauer / (1000 * 60)) % 60);

            // timeSoll is the part of the run delay already used. With a run delay up to one
            // minute only seconds count: delay 60000 at second 5 gives a first update in 55000 ms.
            // With a longer delay minutes count too: at 2 min 5 s, timeSoll is 125000. Only the
            // part within the current delay is waited off: a 15-minute delay at 20 min waits 10.
            int timeSoll = 0;

            if (TimeEdition.getPrefs().getRunDelay() <= 60 * 1000) {
                timeSoll = second * 1000;
            } else {

                timeSoll += second * 1000;
                timeSoll += minute * 60 * 1000;
            }

            // Removing before posting keeps at most one pending runnable2 on handlerTick even when
            // the view is recreated; it next runs after 500 ms.
            RecordTimer.handlerTick.removeCallbacks(RecordTimer.runnable2);
            RecordTimer.handlerTick.postDelayed(RecordTimer.runnable2, 500);

            RecordTimer.handlerWatchAktuell.removeCallbacks(RecordTimer.runnable1);
            // The first run of runnable1 is aligned to the next multiple of the run delay: delay
            // 300000 at 7 min 30 s gives timeSoll 450000, and 300000 - 450000 % 300000 = 150000
            // ms. For a positive delay, a whole multiple waits a full delay, not 0.
            RecordTimer.handlerWatchAktuell.postDelayed(RecordTimer.runnable1, (TimeEdition.getPrefs().getRunDelay() - timeSoll % TimeEdition.getPrefs().getRunDelay()));

           // Fills the digits at once instead of waiting for runnable1's first run.
           setAktuell();
        } else {
            // With no active recording setAktuell is not called, so this is the only place the day
            // fields are hidden when days are turned off.
            if (!TimeEdition.getPrefs().getShowDays()) {
                tv_aktuell_day.setVisibility(View.GONE);
                tv_doppelpunkte1.setVisibility(View.GONE);
                tv_TageIndicator.setVisibility(View.GONE);
            }
        }

        // Raw pixel size of the default display; it picks the text size band below.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // set style for the view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the digit size is fixed per height band in sp, e.g. a 1200 px tall screen
            // gives 70 and an 800 px one gives 60.
            counterPortSize(cCounterCom);
            if (height >= 1500) {
                tv_aktuell_day.setTextSize(70);
                tv_aktuell_hour.setTextSize(70);
                tv_aktuell_minute.setTextSize(70);
                tv_doppelpunkte1.setTextSize(70);
                tv_doppelpunkte2.setTextSize(70);
            } else if (height >= 1000 && height < 1500) {
                tv_aktuell_day.setTextSize(70);
                tv_aktuell_hour.setTextSize(70);
                tv_aktuell_minute.setTextSize(70);
                tv_doppelpunkte1.setTextSize(70);
                tv_doppelpunkte2.setTextSize(70);
            } else {
                tv_aktuell_day.setTextSize(60);
                tv_aktuell_hour.setTextSize(60);
                tv_aktuell_minute.setTextSize(60);
                tv_doppelpunkte1.setTextSize(60);
                tv_doppelpunkte2.setTextSize(60);
            }
        } else {
            // Landscape: landscapeTextSize reads the text already in the day or hour field, so
            // setAktuell above must have run for the size to match the shown digits.
            counterLandSize(cCounterCom);

             /*Landscape values automatically set by factor!
              * factor is based on total number of digits to set
              * EXAMPLE: maximum number range at hour 16 --> 06
              * it would be HH:MM --> 5 digits, tv_aktuell_day should not be displayed
              * and factor should be 3 (searched for min three digits: 3 + length of text
              */
            if (width >= 1500) {
                // Every field gets the same size from this width band's factor pair, e.g. 1920 px
                // with days shown and day text "02" gives 1920 / (12 + 2) = 137.
                tv_aktuell_day.setTextSize(landscapeTextSize(12, 9));
                tv_aktuell_hour.setTextSize(landscapeTextSize(12, 9));
                tv_aktuell_minute.setTextSize(landscapeTextSize(12, 9));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(12, 9));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(12, 9));
            } else if (width >= 1000 && width < 1500) {
                tv_aktuell_day.setTextSize(landscapeTextSize(7, 5));
                tv_aktuell_hour.setTextSize(landscapeTextSize(7, 5));
                tv_aktuell_minute.setTextSize(landscapeTextSize(7, 5));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(7, 5));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(7, 5));
            } else {
                // Below 1000 px the smallest factors apply, e.g. 800 px with days off and hour
                // text "05" gives 800 / (3 + 2) = 160.
                tv_aktuell_day.setTextSize(landscapeTextSize(5, 3));
                tv_aktuell_hour.setTextSize(landscapeTextSize(5, 3));
                tv_aktuell_minute.setTextSize(landscapeTextSize(5, 3));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(5, 3));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(5, 3));
            }
        }

        return rootView;
    }

    /**
     * Releases the static views when they are this instance's, so RecordTimer skips them until a
     * new view is created; page 5 repeats this fragment and may hold them instead.
     */
    @Override
    public void onDestroyView() {
        // findViewById returns this view's own layout; if another instance's onCreateView ran
        // later, the static points elsewhere and nothing is cleared.
        if (getView() != null && layout_aktuell == getView().findViewById(R.id.layout_aktuell)) {
            tv_head = tv_aktuell_day = tv_aktuell_hour = tv_aktuell_minute = tv_doppelpunkte1 = tv_doppelpunkte2 = null;
            tv_TageIndicator = tv_StundenIndicator = tv_MinutenIndicator = null;
            layout_aktuell = cCounterCom = null;
        }
        super.onDestroyView();
    }

    /**
     * Fills the parent both ways by editing the view's existing layout params; a view with no
     * params yet is left unchanged.
     */
    private void counterLandSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }

    /**
     * Full width and wrapped height; a view without layout params is left unchanged.
     */
    private void counterPortSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }

    /**
     * Returns the screen width in pixels divided by the factor plus the length of the day text
     * (days shown) or hour text (days off), so longer numbers get smaller type; e.g. width 1200,
     * factors (7, 5), days off, hour "123" gives 1200 / (5 + 3) = 150.
     */
    private int landscapeTextSize(int factorDays, int factorHours) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float mScreenWidth = metrics.widthPixels;

        if (TimeEdition.getPrefs().getShowDays()) {
            // get the length of the string form tv_text view
            int tvTextLength = String.valueOf(tv_aktuell_day.getText()).length();
            // divide screen width by factor and length of the string
            return Math.abs((int) mScreenWidth / (factorDays + tvTextLength));
        } else {
            // get the length of the string form tv_text view
            int tvTextLength = String.valueOf(tv_aktuell_hour.getText()).length();
            // divide screen width by factor and length of the string
            return Math.abs((int) mScreenWidth / (factorHours + tvTextLength));
        }
    }

    /**
     * Writes the current recording's duration, in milliseconds, into the static views; it needs
     * them to be set by onCreateView.
     */
    public static void setAktuell() {
        Long aktuelle_dauer = TableRecords.getCurrentAufnahmeDauer();

        if (TimeEdition.getPrefs().getShowDays()) {

            // With days shown, hours wrap at the preferred working-day length, not 24: 20 h 15 min
            // with an 8-hour working day gives 2 days, 4 hours, 15 minutes.
            int minuten = (int) ((aktuelle_dauer / (1000 * 60)) % 60);
            int stunden = (int) ((aktuelle_dauer / (1000 * 60 * 60))
                    % TimeEdition.getPrefs().getWorkingDay());
            int tage = (int) ((aktuelle_dauer / (1000 * 60 * 60))
                    / TimeEdition.getPrefs().getWorkingDay());

            tv_aktuell_minute.setText(String.format("%02d", minuten));
            tv_aktuell_hour.setText(String.format("%02d", stunden));
            tv_aktuell_day.setText(String.format("%02d", tage));

            // Brings the day fields back if the days preference was switched on after they had
            // been hidden.
            if (tv_aktuell_day.getVisibility() != View.VISIBLE) {
                tv_aktuell_day.setVisibility(View.VISIBLE);
                tv_doppelpunkte1.setVisibility(View.VISIBLE);
                tv_TageIndicator.setVisibility(View.VISIBLE);
            }
        } else {

            int minuten = (int) ((aktuelle_dauer / (1000 * 60)) % 60);
            // Without days the hours are not wrapped and can exceed two digits, e.g. 123 h shows
            // as "123".
            int stunden = (int) ((aktuelle_dauer / (1000 * 60 * 60)));

            tv_aktuell_minute.setText(String.format("%02d", minuten));
            tv_aktuell_hour.setText(String.format("%02d", stunden));
            tv_aktuell_day.setVisibility(View.GONE);
            tv_doppelpunkte1.setVisibility(View.GONE);
            tv_TageIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Colors both colons white when blinken is true, and otherwise in color_timer, the background
     * color of layout_aktuell, so calls with alternating values make them flash.
     */
    public static void tick(boolean blinken) {
        if (blinken) {
            tv_doppelpunkte1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_doppelpunkte2.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_doppelpunkte1.setTextColor(app.getResources().getColor(app.color_timer));
            tv_doppelpunkte2.setTextColor(app.getResources().getColor(app.color_timer));
        }
    }
}
