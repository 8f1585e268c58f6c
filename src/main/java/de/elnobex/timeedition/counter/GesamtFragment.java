/*
 * Shows the summed duration of all records as days, hours and minutes on one pager page, with
 * colons that blink while a record runs. onCreateView binds the layout's views into static fields
 * and styles them. When a record is active, it also restarts RecordTimer's two callback chains. It
 * then fills the digits through setAktuell and sizes them by orientation and screen size. Because
 * the views are static, RecordTimer can call setAktuell and tick without an instance and treats a
 * non-null layout_gesamt as the sign that this page has a view. onDestroyView clears the fields
 * again.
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

public class GesamtFragment extends Fragment {

	/**
	 * Shared app object that supplies the typefaces and the color resource ids used for the
	 * background, the headings and the colon blinking.
	 */
	private final static TimeEdition app = TimeEdition.getInstance();

	/**
	 * Static so that RecordTimer's static callbacks can reach them; all instances share one set,
	 * and the latest onCreateView overwrites it.
	 */
	private static TextView tv_doppelpunkte1, tv_doppelpunkte2;
	private static TextView tv_TageIndicator, tv_StundenIndicator,
			tv_MinutenIndicator;
	private static TextView tv_head, tv_gesamt_day, tv_gesamt_hour,
			tv_gesamt_minute;
	private static LinearLayout cCounterCom;
	/**
	 * Public because RecordTimer tests it against null to decide whether to refresh and tick this
	 * page.
	 */
	public static LinearLayout layout_gesamt;

	/**
	 * Re-reads app.color_timer and app.color_actionbar on every resume, so the page shows their
	 * current values and not only those seen when the view was created.
	 */
	@Override
	public void onResume() {
		layout_gesamt.setBackgroundColor(getResources().getColor(
				app.color_timer));
		tv_head.setTextColor(getResources()
				.getColor(app.color_actionbar));
		tv_TageIndicator.setTextColor(getResources().getColor(
				app.color_actionbar));
		tv_StundenIndicator.setTextColor(getResources().getColor(
				app.color_actionbar));
		tv_MinutenIndicator.setTextColor(getResources().getColor(
				app.color_actionbar));
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager adds the returned root to the container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_gesamt, container,
				false);

		if (rootView != null) {
			layout_gesamt = (LinearLayout) rootView
					.findViewById(R.id.layout_gesamt);
			cCounterCom = (LinearLayout) rootView
					.findViewById(R.id.cCounterCom);

			tv_gesamt_day = (TextView) rootView.findViewById(R.id.tv_gesamt_day);
			tv_gesamt_hour = (TextView) rootView.findViewById(R.id.tv_gesamt_hour);
			tv_gesamt_minute = (TextView) rootView.findViewById(R.id.tv_gesamt_minute);
			tv_doppelpunkte1 = (TextView) rootView
					.findViewById(R.id.tv_doppelpunkte1);
			tv_doppelpunkte2 = (TextView) rootView
					.findViewById(R.id.tv_doppelpunkte2);
			tv_TageIndicator = (TextView) rootView
					.findViewById(R.id.tv_TageIndicator);
			tv_StundenIndicator = (TextView) rootView
					.findViewById(R.id.tv_StundenIndicator);
			tv_MinutenIndicator = (TextView) rootView
					.findViewById(R.id.tv_MinutenIndicator);
			tv_head = (TextView) rootView.findViewById(R.id.tv_head);

		}

		// Fonts
		tv_head.setTypeface(app.uBold);
		tv_gesamt_day.setTypeface(app.uRegular);
		tv_gesamt_hour.setTypeface(app.uRegular);
		tv_gesamt_minute.setTypeface(app.uRegular);
		tv_doppelpunkte1.setTypeface(app.uRegular);
		tv_doppelpunkte2.setTypeface(app.uRegular);
		tv_TageIndicator.setTypeface(app.uBold);
		tv_StundenIndicator.setTypeface(app.uBold);
		tv_MinutenIndicator.setTypeface(app.uBold);

		if (layout_gesamt != null) {
			layout_gesamt.setBackgroundColor(getResources().getColor(
					app.color_timer));
			tv_head.setTextColor(getResources()
					.getColor(app.color_actionbar));
			tv_TageIndicator.setTextColor(getResources().getColor(
					app.color_actionbar));
			tv_StundenIndicator.setTextColor(getResources().getColor(
					app.color_actionbar));
			tv_MinutenIndicator.setTextColor(getResources().getColor(
					app.color_actionbar));
		}

		// aktuelle Aufnahme
		Aufnahme rec = TableRecords.getActiveAufnahme();

		// Aktuelle Aufnahme vorhanden?
		if (rec != null) {

			// Zeit aktive Aufnahme in Millisekunden
			long aktv = rec.getActiveDauer();

			// Sekunden- und Minutenanteil
			int secs = (int) (aktv / 1000) % 60;
			// The cast binds before the modulo in the seconds line; for example, 145000 ms active
			// gives secs 25 and mins 2.
			int mins = (int) (aktv / (60 * 1000) % 60);

			// Fortschritt des Watchevents
			int progressWatch = 0;

			// progressWatch auf Minuten oder Sekunden einstellen
			if (TimeEdition.getPrefs().getRunDelay() <= 60000) {
				// wenn kleiner 1 Minute Sekunden anzeigen
				progressWatch = (secs * 1000);
			} else {
				// wenn größer 1 Minute Minuten anzeigen
				progressWatch = (secs * 1000) + (60 * 1000 * mins);
			}

			// Handler für Uhr starten
			RecordTimer.handlerTick.removeCallbacks(RecordTimer.runnable2);
			// Removing first keeps a recreated view from starting a second self-reposting chain,
			// which would flip the shared colonOn again and break the 500 ms blink rhythm.
			RecordTimer.handlerTick.postDelayed(RecordTimer.runnable2, 500);

			// Handler für Watch starten
			RecordTimer.handlerWatchAktuell
					.removeCallbacks(RecordTimer.runnable1);
			// The first refresh is aligned to the record's own clock: with a run delay of 60000
			// and 145000 ms active, progressWatch is 25000 and the delay is 35000. With a delay of
			// 300000 and 7 min 25 s active, progressWatch is 445000, which gives 445000 % 300000 =
			// 145000 and a delay of 155000.
			RecordTimer.handlerWatchAktuell.postDelayed(RecordTimer.runnable1,
					TimeEdition.getPrefs().getRunDelay() - progressWatch % TimeEdition.getPrefs().getRunDelay());

			// Both branches fill the digits. This has to happen before the sizing below, because
			// landscapeTextSize measures the length of the text set here.
			setAktuell();

		} else {
			setAktuell();
		}

		// Displayhöhe auslesen
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Raw pixel sizes of the default display, compared against the pixel thresholds below.
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// Bildschrimauflösung abhängig Bildschrimhöhe
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Hochformat
			counterPortSize(cCounterCom);
			// Heights of 1500 px and 1000 px both give 70; only below 1000 px does it drop to 60.
			// setTextSize(float) reads these values as sp.
			if (height >= 1500) {
				tv_gesamt_day.setTextSize(70);
				tv_gesamt_hour.setTextSize(70);
				tv_gesamt_minute.setTextSize(70);
				tv_doppelpunkte1.setTextSize(70);
				tv_doppelpunkte2.setTextSize(70);
			} else if (height >= 1000) {
				tv_gesamt_day.setTextSize(70);
				tv_gesamt_hour.setTextSize(70);
				tv_gesamt_minute.setTextSize(70);
				tv_doppelpunkte1.setTextSize(70);
				tv_doppelpunkte2.setTextSize(70);
			} else {
				tv_gesamt_day.setTextSize(60);
				tv_gesamt_hour.setTextSize(60);
				tv_gesamt_minute.setTextSize(60);
				tv_doppelpunkte1.setTextSize(60);
				tv_doppelpunkte2.setTextSize(60);
			}

		} else {
			// Landscape
			counterLandSize(cCounterCom);
			// Each view gets its own landscapeTextSize call; the two arguments are extra character
			// counts chosen per width band, and a larger count gives smaller text.
			if (width >= 1500) {
				tv_gesamt_day.setTextSize(landscapeTextSize(12, 9));
				tv_gesamt_hour.setTextSize(landscapeTextSize(12, 9));
				tv_gesamt_minute.setTextSize(landscapeTextSize(12, 9));
				tv_doppelpunkte1.setTextSize(landscapeTextSize(12, 9));
				tv_doppelpunkte2.setTextSize(landscapeTextSize(12, 9));
			} else if (width >= 1000) {
				tv_gesamt_day.setTextSize(landscapeTextSize(7, 5));
				tv_gesamt_hour.setTextSize(landscapeTextSize(7, 5));
				tv_gesamt_minute.setTextSize(landscapeTextSize(7, 5));
				tv_doppelpunkte1.setTextSize(landscapeTextSize(7, 5));
				tv_doppelpunkte2.setTextSize(landscapeTextSize(7, 5));
			} else {
				tv_gesamt_day.setTextSize(landscapeTextSize(5, 3));
				tv_gesamt_hour.setTextSize(landscapeTextSize(5, 3));
				tv_gesamt_minute.setTextSize(landscapeTextSize(5, 3));
				tv_doppelpunkte1.setTextSize(landscapeTextSize(5, 3));
				tv_doppelpunkte2.setTextSize(landscapeTextSize(5, 3));
			}

		}

		return rootView;
	}

	/**
	 * Releases the static views when they are this instance's, so RecordTimer skips them until a
	 * new view is created.
	 */
	@Override
	public void onDestroyView() {
		// Compares by reference: if another GesamtFragment has since created its view, the static
		// fields point at that view and are left untouched.
		if (getView() != null && layout_gesamt == getView().findViewById(R.id.layout_gesamt)) {
			tv_doppelpunkte1 = tv_doppelpunkte2 = tv_TageIndicator = tv_StundenIndicator = tv_MinutenIndicator = null;
			tv_head = tv_gesamt_day = tv_gesamt_hour = tv_gesamt_minute = null;
			layout_gesamt = cCounterCom = null;
		}
		super.onDestroyView();
	}

	// Counter im Landscape auf volle Breite und Höhe
	void counterLandSize(View v) {
		// Does nothing when the view has no layout params; otherwise it fills the parent in both
		// directions.
		ViewGroup.LayoutParams params = v
				.getLayoutParams();
		if (params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Full width, but the height wraps the content, so in portrait the counter takes only the
	 * space its digits need.
	 */
	void counterPortSize(View v) {
		ViewGroup.LayoutParams params = v
				.getLayoutParams();
		if (params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Divides the screen width by a character count: the given extra plus the length of the shown
	 * day text, or of the hour text when days are hidden. For example, a width of 1600 px with
	 * days shown, "03" and tage 12 gives 1600 / 14 = 114.
	 */
	private int landscapeTextSize(int tage, int stunden) {

		int h;
		int w;

		// Displaybreite auslesen
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;

		// Tage anzeigen?
		if (TimeEdition.getPrefs().getShowDays()) {
			w = tage + String.valueOf(tv_gesamt_day.getText()).length();
			h = width / w;
		} else {
			w = stunden + String.valueOf(tv_gesamt_hour.getText()).length();
			h = width / w;
		}

		return Math.abs(h);
	}

	public static void setAktuell() {

		int mins, hours, days;

		// Minuten und stunden berechnen
		Long gesamt = TableRecords.getAlleAufnahmenDauer();

		// gesamt is unboxed in the arithmetic below, so it must not be null. getWorkingDay acts as
		// a count of hours per day: 30 h 15 min with 8 gives days 3, hours 6 and minutes 15, shown
		// as "03", "06" and "15".
		if (TimeEdition.getPrefs().getShowDays()) {
			mins = (int) (gesamt / (60 * 1000) % 60);
			hours = (int) (gesamt / (60 * 60 * 1000) % TimeEdition.getPrefs()
					.getWorkingDay());
			days = (int) ((gesamt / (60 * 60 * 1000)) / TimeEdition.getPrefs()
					.getWorkingDay());

			// Minuten, Stunden und Tage ausgeben
			tv_gesamt_minute.setText(String.format("%02d", mins));
			tv_gesamt_hour.setText(String.format("%02d", hours));
			tv_gesamt_day.setText(String.format("%02d", days));

			// Brings back the day field, the first colon and the day indicator after a switch from
			// the hidden-days setting.
			if (tv_gesamt_day.getVisibility() != View.VISIBLE) {
				tv_gesamt_day.setVisibility(View.VISIBLE);
				tv_doppelpunkte1.setVisibility(View.VISIBLE);
				tv_TageIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			mins = (int) (gesamt / (60 * 1000) % 60);
			// Without days, hours are not capped, so 30 h 15 min shows "30" and "15".
			hours = (int) (gesamt / (60 * 60 * 1000));

			// Minuten und Stunden ausgeben
			tv_gesamt_minute.setText(String.format("%02d", mins));
			tv_gesamt_hour.setText(String.format("%02d", hours));
			// GONE also frees the space of these views instead of leaving a gap.
			tv_gesamt_day.setVisibility(View.GONE);
			tv_doppelpunkte1.setVisibility(View.GONE);
			tv_TageIndicator.setVisibility(View.GONE);
		}

	}

	/**
	 * true paints the colons white; false paints them in color_timer, the same color as the page
	 * background, so they vanish. RecordTimer's alternating calls every 500 ms make them blink.
	 * The static views must be set.
	 */
	public static void tick(boolean colonOn) {
		if (colonOn) {
			tv_doppelpunkte1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_doppelpunkte2.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tv_doppelpunkte1.setTextColor(app.getResources().getColor(
					app.color_timer));
			tv_doppelpunkte2.setTextColor(app.getResources().getColor(
					app.color_timer));
		}
	}
}
