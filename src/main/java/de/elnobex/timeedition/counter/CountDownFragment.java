/*
 * Shows the current project's remaining time as a countdown of days, hours and minutes, with a
 * stroke set on its digit views. onCreateView stores the views in static fields and styles them.
 * When a recording is active, it reschedules RecordTimer.runnable1 and runnable2. It always fills
 * the digits through setAktuell before sizing the text by orientation and screen size. setAktuell
 * reads the project whose id is held in the preferences and turns the digits red once no time
 * remains; tick flashes the colons for a given project id. Both static methods write to the views
 * last stored by onCreateView, which onDestroyView clears only for the owning instance.
 */
package de.elnobex.timeedition.counter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.utilities.MagicTextView;

public class CountDownFragment extends Fragment {

    /**
     * Application singleton read once at class load for typefaces and the color_timer and
     * color_actionbar resource ids.
     */
    private static final TimeEdition app = TimeEdition.getInstance();

    private static TextView tv_head, tv_TageIndicator, tv_StundenIndicator, tv_MinutenIndicator;
    /**
     * Digits and colons are MagicTextViews because setAktuell and tick call setStroke on them,
     * which a plain TextView lacks.
     */
    private static MagicTextView tv_countdown_day, tv_doppelpunkte1, tv_doppelpunkte2, tv_countdown_hour, tv_countdown_minute;
    /**
     * Root layout of the latest created view; onDestroyView compares it with its own layout to
     * decide whether to clear the statics.
     */
    public static LinearLayout layout_countdown;
    private static LinearLayout cCounterCom;

    @Override
    public void onResume() {
        // Reapplies the colors on each resume so changed app color ids take effect; this relies on
        // onCreateView having set the static views.
        layout_countdown.setBackgroundColor(getResources().getColor(app.color_timer));
        tv_head.setTextColor(getResources().getColor(app.color_actionbar));
        tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));

        super.onResume();
    }

    public CountDownFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Resources.getColor(int) is deprecated on newer API levels; the annotation silences that
     * warning.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_countdown, container, false);

        // These assignments replace any earlier instance's views, so the static setAktuell and
        // tick write here from now on.
        if (rootView != null) {
            layout_countdown = (LinearLayout) rootView.findViewById(R.id.layout_countdown);
            cCounterCom = (LinearLayout) rootView.findViewById(R.id.cCounterCom);

            tv_countdown_day = (MagicTextView) rootView.findViewById(R.id.tv_countdown_day);
            tv_countdown_hour = (MagicTextView) rootView.findViewById(R.id.tv_countdown_hour);
            tv_countdown_minute = (MagicTextView) rootView.findViewById(R.id.tv_countdown_minute);
            tv_head = (TextView) rootView.findViewById(R.id.tv_head);
            tv_doppelpunkte1 = (MagicTextView) rootView.findViewById(R.id.tv_doppelpunkte1);
            tv_doppelpunkte2 = (MagicTextView) rootView.findViewById(R.id.tv_doppelpunkte2);
            tv_TageIndicator = (TextView) rootView.findViewById(R.id.tv_TageIndicator);
            tv_StundenIndicator = (TextView) rootView.findViewById(R.id.tv_StundenIndicator);
            tv_MinutenIndicator = (TextView) rootView.findViewById(R.id.tv_MinutenIndicator);
        }

        // set typeface
        tv_head.setTypeface(app.uBold);
        tv_countdown_day.setTypeface(app.uRegular);
        tv_countdown_hour.setTypeface(app.uRegular);
        tv_countdown_minute.setTypeface(app.uRegular);
        tv_doppelpunkte1.setTypeface(app.uRegular);
        tv_doppelpunkte2.setTypeface(app.uRegular);
        tv_TageIndicator.setTypeface(app.uBold);
        tv_StundenIndicator.setTypeface(app.uBold);
        tv_MinutenIndicator.setTypeface(app.uBold);

        // set background color
        if (layout_countdown != null) {
            layout_countdown.setBackgroundColor(getResources().getColor(app.color_timer));
            tv_head.setTextColor(getResources().getColor(app.color_actionbar));
            tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
            tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
            tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
        }

        Aufnahme aktiveAufnahme = TableRecords.getActiveAufnahme();
        if (aktiveAufnahme != null) {
            long dauer = aktiveAufnahme.getActiveDauer();

            // Same split as the elapsed counter, in milliseconds: 3725000 ms gives 3725 % 60 = 5
            // seconds and 62 % 60 = 2 minutes.
            int second = (int) (dauer / (1000)) % 60;
            int minute = (int) ((dauer / (1000 * 60)) % 60);

            // Part of the run delay already used: seconds only for delays up to a minute, seconds
            // plus minutes within the hour for longer ones.
            int timeSoll = 0;

            // E.g. a 30000 ms delay at 45 s: timeSoll is 45000, so the first run of runnable1
            // waits 30000 - 45000 % 30000 = 15000 ms.
            if (TimeEdition.getPrefs().getRunDelay() <= 60 * 1000) {
                timeSoll = second * 1000;
            } else {

                timeSoll += second * 1000;
                timeSoll += minute * 60 * 1000;
            }

            // Remove-then-post keeps at most one pending runnable2; it first runs after 500 ms.
            RecordTimer.handlerTick.removeCallbacks(RecordTimer.runnable2);
            RecordTimer.handlerTick.postDelayed(RecordTimer.runnable2, 500);

            RecordTimer.handlerWatchAktuell.removeCallbacks(RecordTimer.runnable1);
            // E.g. a 600000 ms delay at 62 min 5 s: minute is 2, so timeSoll is 125000 and the
            // wait is 600000 - 125000 = 475000 ms.
            RecordTimer.handlerWatchAktuell.postDelayed(RecordTimer.runnable1, (TimeEdition.getPrefs().getRunDelay() - timeSoll % TimeEdition.getPrefs().getRunDelay()));

            // setAktuell is called in both branches because the countdown reads the project's
            // remaining time, not the active recording.
            setAktuell();
        } else {
            setAktuell();
        }

        // Raw display pixels decide the text size bands below.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // set style for the view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait sizes are fixed per height band in sp: 70 from 1000 px tall upward, 60
            // below.
            counterPortSize(cCounterCom);
            if (height >= 1500) {
                tv_countdown_day.setTextSize(70);
                tv_countdown_hour.setTextSize(70);
                tv_countdown_minute.setTextSize(70);
                tv_doppelpunkte1.setTextSize(70);
                tv_doppelpunkte2.setTextSize(70);
            } else if (height >= 1000 && height < 1500) {
                tv_countdown_day.setTextSize(70);
                tv_countdown_hour.setTextSize(70);
                tv_countdown_minute.setTextSize(70);
                tv_doppelpunkte1.setTextSize(70);
                tv_doppelpunkte2.setTextSize(70);
            } else {
                tv_countdown_day.setTextSize(60);
                tv_countdown_hour.setTextSize(60);
                tv_countdown_minute.setTextSize(60);
                tv_doppelpunkte1.setTextSize(60);
                tv_doppelpunkte2.setTextSize(60);
            }
        } else {
            // Landscape sizes depend on the digit text that setAktuell has just written, so the
            // landscapeTextSize calls must stay after it.
            counterLandSize(cCounterCom);

             /*Landscape values automatically set by factor!
             * factor is based on total number of digits to set
             * EXAMPLE: maximum number range at hour 16 --> 06
             * it would be HH:MM --> 5 digits, tv_countdown_day should not be displayed
             * and factor should be 3 (searched for min three digits: 3 + length of text
             */
            if (width >= 1500) {
                // Each field gets the same size, e.g. 1600 px wide, days off, hour text "12" gives
                // 1600 / (9 + 2) = 145.
                tv_countdown_day.setTextSize(landscapeTextSize(12, 9));
                tv_countdown_hour.setTextSize(landscapeTextSize(12, 9));
                tv_countdown_minute.setTextSize(landscapeTextSize(12, 9));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(12, 9));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(12, 9));
            } else if (width >= 1000 && width < 1500) {
                tv_countdown_day.setTextSize(landscapeTextSize(7, 5));
                tv_countdown_hour.setTextSize(landscapeTextSize(7, 5));
                tv_countdown_minute.setTextSize(landscapeTextSize(7, 5));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(7, 5));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(7, 5));
            } else {
                tv_countdown_day.setTextSize(landscapeTextSize(5, 3));
                tv_countdown_hour.setTextSize(landscapeTextSize(5, 3));
                tv_countdown_minute.setTextSize(landscapeTextSize(5, 3));
                tv_doppelpunkte1.setTextSize(landscapeTextSize(5, 3));
                tv_doppelpunkte2.setTextSize(landscapeTextSize(5, 3));
            }
        }
        return rootView;
    }

    /**
     * Releases the static views when they are this instance's, so RecordTimer skips them until a
     * new view is created; page 4 repeats this fragment and may hold them instead.
     */
    @Override
    public void onDestroyView() {
        // Clears only if the static layout is still this view's; a later instance's views stay
        // reachable.
        if (getView() != null && layout_countdown == getView().findViewById(R.id.layout_countdown)) {
            tv_head = tv_TageIndicator = tv_StundenIndicator = tv_MinutenIndicator = null;
            tv_countdown_day = tv_doppelpunkte1 = tv_doppelpunkte2 = tv_countdown_hour = tv_countdown_minute = null;
            layout_countdown = cCounterCom = null;
        }
        super.onDestroyView();
    }

    /**
     * Makes the counter fill its parent both ways; a view with no layout params is left unchanged.
     */
    void counterLandSize(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            v.setLayoutParams(params);
        }
    }

    /**
     * Full width and wrapped height; without layout params nothing is changed.
     */
    void counterPortSize(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(params);
        }

    }

    /**
     * Screen width in pixels divided by the factor plus the length of the day text (days shown) or
     * hour text (days off); e.g. 1100 px, factors (7, 5), days shown, day text "03" gives 1100 / 9
     * = 122.
     */
    private int landscapeTextSize(int factorDays, int factorHours) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float mScreenWidth = metrics.widthPixels;

        if (TimeEdition.getPrefs().getShowDays()) {
            // get the length of the string form tv_text view
            int tvTextLength = String.valueOf(tv_countdown_day.getText()).length();
            // divide screen width by factor and length of the string
            return Math.abs((int) mScreenWidth / (factorDays + tvTextLength));
        } else {
            // get the length of the string form tv_text view
            int tvTextLength = String.valueOf(tv_countdown_hour.getText()).length();
            // divide screen width by factor and length of the string
            return Math.abs((int) mScreenWidth / (factorHours + tvTextLength));
        }
    }

    /**
     * Fills the countdown from the project whose id the preferences hold as current; it needs the
     * static views to be set.
     */
    @SuppressWarnings("deprecation")
    public static void setAktuell() {
        Projekt p = TableProjects.getProjekt(TimeEdition.getPrefs().getAktuelleProjektID());

        // Only a found project with a non-zero project time gets a countdown; otherwise the else
        // branch shows zeros.
        if (p != null && p.getProjectTime() != 0) {
            // Remaining time is read in seconds here, as the divisions by 60 and 3600 show; the <=
            // 0 test and Math.abs below allow negative values.
            Long aktuelle_dauer = p.getRestZeit();
            // Java's % keeps the dividend's sign, so an overrun of 125 s gives -125 / 60 = -2 and
            // -2 % 60 = -2 here, shown as "02" through Math.abs.
            int minuten = (int) ((aktuelle_dauer / 60 )% 60);

            int rot = app.getResources().getColor(R.color.stop);
            int white = app.getResources().getColor(R.color.white);

            // The stroke is reset to white on each call because tick may have set the colon
            // strokes to the timer color.
            tv_countdown_minute.setStroke(1, white);
            tv_countdown_hour.setStroke(1, white);
            tv_countdown_day.setStroke(1, white);
            tv_doppelpunkte1.setStroke(1, white);
            tv_doppelpunkte2.setStroke(1, white);

            // Zero or negative remaining time turns the digits and colons red; positive time keeps
            // them white.
            if (aktuelle_dauer <= 0) {
                tv_countdown_minute.setTextColor(rot);
                tv_countdown_hour.setTextColor(rot);
                tv_countdown_day.setTextColor(rot);
                tv_doppelpunkte1.setTextColor(rot);
                tv_doppelpunkte2.setTextColor(rot);
            } else {
                tv_countdown_minute.setTextColor(white);
                tv_countdown_hour.setTextColor(white);
                tv_countdown_day.setTextColor(white);
                tv_doppelpunkte1.setTextColor(white);
                tv_doppelpunkte2.setTextColor(white);
            }

            if (TimeEdition.getPrefs().getShowDays()) {
                // Hours wrap at the working-day length and days count whole working days: 100000 s
                // is 27 h, so an 8-hour day gives 3 days, 3 hours and (100000 / 60) % 60 = 46
                // minutes.
                int stunden = (int) ((aktuelle_dauer / 3600)
                        % TimeEdition.getPrefs().getWorkingDay());
                int tage = (int) ((aktuelle_dauer / 3600)
                        / TimeEdition.getPrefs().getWorkingDay());

                // Math.abs drops the sign of an overrun, so only the red color marks negative
                // time.
                tv_countdown_minute.setText(String.format("%02d", Math.abs(minuten)));
                tv_countdown_hour.setText(String.format("%02d", Math.abs(stunden)));
                tv_countdown_day.setText(String.valueOf(String.format("%02d", Math.abs(tage))));

                // Shows the day fields again if the days preference was switched on after they
                // were hidden.
                if (tv_countdown_day.getVisibility() != View.VISIBLE) {
                    tv_countdown_day.setVisibility(View.VISIBLE);
                    tv_doppelpunkte1.setVisibility(View.VISIBLE);
                    tv_TageIndicator.setVisibility(View.VISIBLE);
                }
            } else {

                // Without days the hours are not wrapped: 100000 s shows as "27".
                int stunden = (int) ((aktuelle_dauer / 3600));

                tv_countdown_minute.setText(String.format("%02d", Math.abs(minuten)));
                tv_countdown_hour.setText(String.format("%02d", Math.abs(stunden)));
                tv_countdown_day.setVisibility(View.GONE);
                tv_doppelpunkte1.setVisibility(View.GONE);
                tv_TageIndicator.setVisibility(View.GONE);
            }
        } else {
            // With no project or no project time, the fields are zeroed in white, so no digits or
            // red of an earlier project stay; the day fields are hidden when days are off.
            int white = app.getResources().getColor(R.color.white);
            tv_countdown_minute.setTextColor(white);
            tv_countdown_hour.setTextColor(white);
            tv_countdown_day.setTextColor(white);
            tv_doppelpunkte1.setTextColor(white);
            tv_doppelpunkte2.setTextColor(white);
            tv_countdown_minute.setText("00");
            tv_countdown_hour.setText("00");
            tv_countdown_day.setText("00");
            // This branch only hides the day fields; the days branch above is what shows them
            // again.
            if (!TimeEdition.getPrefs().getShowDays()) {
                tv_countdown_day.setVisibility(View.GONE);
                tv_doppelpunkte1.setVisibility(View.GONE);
                tv_TageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flashes the colons for the given project. When blinken is true they get a white stroke and
     * turn red if the project has a non-zero project time and no remaining time, otherwise white.
     * When false, stroke and text take color_timer, the background of layout_countdown. A missing
     * project leaves the colons unchanged.
     */
    @SuppressWarnings("deprecation")
    public static void tick(boolean blinken, long projectId) {
        Log.e("CountdownFragment", "tick projectId " + projectId);
        Projekt p = TableProjects.getProjekt(projectId);

        if (p != null) {
            Long aktuelle_dauer = p.getRestZeit();
            int rot = app.getResources().getColor(R.color.stop);
            int white = app.getResources().getColor(R.color.white);
            // Same color as the countdown background, so colons drawn in it blend in.
            int color = app.getResources().getColor(app.color_timer);
            if (blinken) {
                tv_doppelpunkte1.setStroke(1, white);
                tv_doppelpunkte2.setStroke(1, white);

                if(aktuelle_dauer <= 0 && p.getProjectTime() != 0) {
                    tv_doppelpunkte1.setTextColor(rot);
                    tv_doppelpunkte2.setTextColor(rot);
                } else {
                    tv_doppelpunkte1.setTextColor(white);
                    tv_doppelpunkte2.setTextColor(white);
                }
            } else {
                tv_doppelpunkte1.setStroke(1, color);
                tv_doppelpunkte2.setStroke(1, color);
                tv_doppelpunkte1.setTextColor(color);
                tv_doppelpunkte2.setTextColor(color);
            }
        }
    }
}
