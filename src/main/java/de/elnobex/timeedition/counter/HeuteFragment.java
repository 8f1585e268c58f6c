/*
 * Shows today's recorded time as working days, hours and minutes on one pager page, with colons
 * that blink while a record runs. onCreateView stores the layout's views in static fields and sets
 * fonts and colors. If a record is active, it restarts RecordTimer's refresh and blink chains,
 * then fills the digits with setAktuell and scales them by orientation and screen size.
 * RecordTimer reaches this page only through the static setAktuell and tick, and only while
 * layout_heute is non-null; onDestroyView clears the fields when they belong to this instance.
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

public class HeuteFragment extends Fragment {

	/**
	 * App object holding the typefaces and the color resource ids for the background, the headings
	 * and the colon blinking.
	 */
	private final static TimeEdition app = TimeEdition.getInstance();
	
	/**
	 * Static and shared by every instance, so RecordTimer's static runnables can update them; each
	 * onCreateView replaces the whole set.
	 */
	private static TextView tv_doppelpunkte1, tv_doppelpunkte2;
	private static TextView tv_TageIndicator, tv_StundenIndicator,
			tv_MinutenIndicator;
	private static TextView tv_head, tv_heute_day, tv_heute_hour, tv_heute_minute;
	
	private static LinearLayout cCounterCom;
	/**
	 * RecordTimer reads this as the flag that today's page currently has a view.
	 */
	public static LinearLayout layout_heute;

	/**
	 * Reapplies the app's current timer and action bar colors each time the page resumes.
	 */
	@Override
	public void onResume() {
		layout_heute.setBackgroundColor(getResources().getColor(app.color_timer));
		tv_head.setTextColor(getResources().getColor(
				app.color_actionbar));
		tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
		tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
		tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is returned unattached; the fragment manager inserts it into the container.
		View rootView = inflater.inflate(R.layout.fragment_heute, container, false);
		if (rootView != null) {
			layout_heute = (LinearLayout) rootView.findViewById(R.id.layout_heute);
			cCounterCom = (LinearLayout) rootView.findViewById(R.id.cCounterCom);
			
			tv_heute_day = (TextView) rootView.findViewById(R.id.tv_heute_day);
			tv_heute_hour = (TextView) rootView.findViewById(R.id.tv_heute_hour);			
			tv_heute_minute = (TextView) rootView.findViewById(R.id.tv_heute_minute);
			tv_doppelpunkte1 = (TextView) rootView.findViewById(R.id.tv_doppelpunkte1);
			tv_doppelpunkte2 = (TextView) rootView.findViewById(R.id.tv_doppelpunkte2);
			tv_TageIndicator = (TextView) rootView.findViewById(R.id.tv_TageIndicator);
			tv_StundenIndicator = (TextView) rootView.findViewById(R.id.tv_StundenIndicator);
			tv_MinutenIndicator = (TextView) rootView.findViewById(R.id.tv_MinutenIndicator);
			tv_head = (TextView) rootView.findViewById(R.id.tv_head);
			
		}
		
		// Displayhöhe auslesen
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel sizes of the default display, read once here for the portrait and landscape
		// thresholds below.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		// Fonts
		tv_head.setTypeface(app.uBold);
		tv_heute_day.setTypeface(app.uRegular);
		tv_heute_hour.setTypeface(app.uRegular);
		tv_heute_minute.setTypeface(app.uRegular);
		tv_doppelpunkte1.setTypeface(app.uRegular);
		tv_doppelpunkte2.setTypeface(app.uRegular);
		tv_TageIndicator.setTypeface(app.uBold);
		tv_StundenIndicator.setTypeface(app.uBold);
		tv_MinutenIndicator.setTypeface(app.uBold);
		
		// Colors are set here as well as in onResume, so the view is styled before its first
		// resume.
		if (layout_heute != null ){
			layout_heute.setBackgroundColor(getResources().getColor(app.color_timer));
			tv_head.setTextColor(getResources().getColor(app.color_actionbar));
			tv_TageIndicator.setTextColor(getResources().getColor(app.color_actionbar));
			tv_StundenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
			tv_MinutenIndicator.setTextColor(getResources().getColor(app.color_actionbar));
		}

		
		// aktuelle Aufnahme
		Aufnahme rec = TableRecords.getActiveAufnahme();
		// Aktuelle Aufnahme vorhanden?
		if (rec != null) {

			// Zeit aktive Aufnahme in Millisekunden
			long aktv = rec.getActiveDauer();

			// Sekunden- und Minutenanteil
			int secs = (int) (aktv / 1000) % 60;
			// Example: 145000 ms active gives secs 25 and mins 2, since the cast applies before
			// the seconds modulo.
			int mins = (int) (aktv / (60 * 1000) % 60);

			// Fortschritt des Watchevents
			int progressWatch = 0;

			// progressWatch auf Minuten oder Sekunden einstellen
			if (TimeEdition.getPrefs().getRunDelay() <= 60 * 1000) {
				// wenn kleiner 1 Minute Sekunden anzeigen
				progressWatch = (secs * 1000);
			} else {
				// wenn größer 1 Minute Minuten anzeigen
				progressWatch = (secs * 1000) + (60 * 1000 * mins);
			}
			
			// Handler für Uhr starten
			RecordTimer.handlerTick.removeCallbacks(RecordTimer.runnable2);
			// Cancelling before posting makes sure only one blink chain runs, even when the view
			// is created again while an old chain is pending.
			RecordTimer.handlerTick.postDelayed(RecordTimer.runnable2, 500);
			
			//Handler für Watch starten
			RecordTimer.handlerWatchAktuell.removeCallbacks(RecordTimer.runnable1);
			// Waits for the rest of the current run-delay period of the active record. With a
			// delay of 60000 and 145000 ms active, only the 25000 ms of seconds count, so the
			// first refresh comes after 35000 ms.
			RecordTimer.handlerWatchAktuell.postDelayed(RecordTimer.runnable1, TimeEdition.getPrefs().getRunDelay() - progressWatch % TimeEdition.getPrefs().getRunDelay());
			
			// Called in both branches so the digits are filled before landscapeTextSize measures
			// their text length.
			setAktuell();

		} else {
			setAktuell();
		}

		// Bildschrimauflösung abhängig Bildschrimhöhe
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// Hochformat
			counterPortSize(cCounterCom);
			// 1500 px and 1000 px both end at 70; heights below 1000 px use 60, in sp units.
			if (height >= 1500) {
				tv_heute_day.setTextSize(70);
				tv_heute_hour.setTextSize(70);
				tv_heute_minute.setTextSize(70);
				tv_doppelpunkte1.setTextSize(70);
				tv_doppelpunkte2.setTextSize(70);
			} else if (height >= 1000) {
				tv_heute_day.setTextSize(70);
				tv_heute_hour.setTextSize(70);
				tv_heute_minute.setTextSize(70);
				tv_doppelpunkte1.setTextSize(70);
				tv_doppelpunkte2.setTextSize(70);
			} else {
				tv_heute_day.setTextSize(60);
				tv_heute_hour.setTextSize(60);
				tv_heute_minute.setTextSize(60);
				tv_doppelpunkte1.setTextSize(60);
				tv_doppelpunkte2.setTextSize(60);
			}
			
		} else {
			//Landscape
			counterLandSize(cCounterCom);
			// Landscape sizes scale with the display width, and the arguments add more character
			// widths for wider screens.
			if (width >= 1500) {
 				tv_heute_day.setTextSize(landscapeTextSize(12, 9));
				tv_heute_hour.setTextSize(landscapeTextSize(12, 9));
				tv_heute_minute.setTextSize(landscapeTextSize(12, 9));
				tv_doppelpunkte1.setTextSize(landscapeTextSize(12, 9));
				tv_doppelpunkte2.setTextSize(landscapeTextSize(12, 9));
			} else if (width >= 1000) {
				tv_heute_day.setTextSize(landscapeTextSize(7, 5));
				tv_heute_hour.setTextSize(landscapeTextSize(7, 5));
				tv_heute_minute.setTextSize(landscapeTextSize(7, 5));
				tv_doppelpunkte1.setTextSize(landscapeTextSize(7, 5));
				tv_doppelpunkte2.setTextSize(landscapeTextSize(7, 5));
			} else {
				tv_heute_day.setTextSize(landscapeTextSize(5, 3));
				tv_heute_hour.setTextSize(landscapeTextSize(5, 3));
				tv_heute_minute.setTextSize(landscapeTextSize(5, 3));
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
		// The reference comparison keeps the static views when another HeuteFragment created its
		// view later and the fields already point at it.
		if (getView() != null && layout_heute == getView().findViewById(R.id.layout_heute)) {
			tv_doppelpunkte1 = tv_doppelpunkte2 = tv_TageIndicator = tv_StundenIndicator = tv_MinutenIndicator = null;
			tv_head = tv_heute_day = tv_heute_hour = tv_heute_minute = null;
			layout_heute = cCounterCom = null;
		}
		super.onDestroyView();
	}

	// Counter im Landscape auf volle Breite und Höhe
	void counterLandSize(View v) {
		// Without layout params the call does nothing; otherwise the counter fills the parent in
		// width and height.
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if(params!=null){
		  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		  params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		  v.setLayoutParams(params);
		}  
	}
	
	void counterPortSize(View v) {
		// Portrait keeps the full width but lets the height wrap the digits.
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if(params!=null){
		  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		  params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		  v.setLayoutParams(params);
		}  
	}
	
	/**
	 * Returns screen width divided by the extra count plus the length of the shown day text, or of
	 * the hour text when days are hidden. For example, 1000 px with hours "123", days hidden and
	 * stunden 5 gives 1000 / 8 = 125.
	 */
	private int landscapeTextSize(int tage, int stunden){

		int h;
		int w;

		//Displaybreite auslesen
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		
		//Tage anzeigen?
		if (TimeEdition.getPrefs().getShowDays()) {
			w = tage + String.valueOf(tv_heute_day.getText()).length();
			h = width / w;
		}else{
			w = stunden + String.valueOf(tv_heute_hour.getText()).length();
			h = width / w;
		}

		return Math.abs(h);
	}

	/**
	 * Static and working only on the static views, so it may run only while they are set;
	 * RecordTimer checks layout_heute first.
	 */
	public static void setAktuell() {

		int mins, hours;

		// Minuten und stunden berechnen
		Long heute = TableRecords.getTodayRecordsDauer();

		// heute is unboxed here, so a null value from getTodayRecordsDauer would throw
		// NullPointerException.
		mins = (int) ((heute / (60 * 1000) % 60));
		hours = (int) ((heute / (60 * 60 * 1000)));

		// Tag und Stunde anzeigen?
		if (TimeEdition.getPrefs().getShowDays()) {
			tv_heute_minute.setText(String.format("%02d", mins));
			// The hour count is split by getWorkingDay as hours per day: 9 h 40 min with 8 shows
			// days "01", hours "01" and minutes "40".
			tv_heute_hour.setText(String.format("%02d", (hours % TimeEdition
					.getPrefs().getWorkingDay())));
			tv_heute_day.setText(String.format("%02d", hours / TimeEdition
					.getPrefs().getWorkingDay()));

			// Makes the day part visible again after the hidden-days setting was switched back on.
			if (tv_heute_day.getVisibility() != View.VISIBLE) {
				tv_heute_day.setVisibility(View.VISIBLE);
				tv_doppelpunkte1.setVisibility(View.VISIBLE);
				tv_TageIndicator.setVisibility(View.VISIBLE);
			}

		} else {
			tv_heute_minute.setText(String.format("%02d", mins));
			tv_heute_hour.setText(String.format("%02d", hours));
			// With days hidden, hours stay uncapped, so 9 h 40 min shows "09" and "40".
			tv_heute_day.setVisibility(View.GONE);
			tv_doppelpunkte1.setVisibility(View.GONE);
			tv_TageIndicator.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * White when colonOn is true; otherwise color_timer, which matches the page background, so
	 * RecordTimer's alternating calls make the colons blink.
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
