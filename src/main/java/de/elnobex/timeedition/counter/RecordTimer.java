/*
 * Drives the counter pages through two static Handlers, each bound to the looper of the thread
 * that initialises the class. runnable1 refreshes the numbers of every page whose static layout is
 * non-null, updates MainActivity's progress, and reposts itself after the run delay. runnable2
 * blinks the colons every 500 ms, but only while an active record exists.
 */
package de.elnobex.timeedition.counter;

import android.app.Activity;
import android.os.Handler;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;

public class RecordTimer extends Activity {

	/**
	 * Blink phase shared by all pages, so their colons change together.
	 */
	private static boolean colonOn = false;	

	/**
	 * Handler für Aufnahmeclock
	 */
	public final static Handler handlerWatchAktuell = new Handler();
	public final static Runnable runnable1 = new Runnable() {
		public void run() {

			// Fragment Aktuell, wenn sichtbar
			if (AktuellFragment.layout_aktuell != null) {
				// For each page that has a view, MainActivity's progress updates run once, so they
				// may run several times per pass.
				AktuellFragment.setAktuell();
				MainActivity.setProjectFortschritt();
				MainActivity.setTodoFortschritt();
			}

			// Fragment Heute, wenn sichtbar
			if (HeuteFragment.layout_heute != null) {
				HeuteFragment.setAktuell();
				MainActivity.setProjectFortschritt();
				MainActivity.setTodoFortschritt();
			}

			// Fragment Gesamt, wenn sichtbar
			if (GesamtFragment.layout_gesamt != null) {
				GesamtFragment.setAktuell();
				MainActivity.setProjectFortschritt();
				MainActivity.setTodoFortschritt();
			}
			
			// CountDown Fragment, wenn sichtbar
			if  (CountDownFragment.layout_countdown != null) {
				CountDownFragment.setAktuell();
				MainActivity.setProjectFortschritt();
				MainActivity.setTodoFortschritt();
			}			

			// wieder aufrufen
			handlerWatchAktuell.postDelayed(runnable1, TimeEdition.getPrefs()
					.getRunDelay());
		}
	};

	/**
	 * Timer für Aufnahmeclock
	 */
	public final static Handler handlerTick = new Handler();
	public final static Runnable runnable2 = new Runnable() {
		public void run() {

			// Aufnahme in Arbeit?
			Aufnahme aufnahme = TableRecords.getActiveAufnahme();

			// Without an active record the chain stops reposting; the fragments' onCreateView
			// restarts it when they find one.
			if (aufnahme != null) {

				// AktuellFragment, wenn sichtbar
				if (AktuellFragment.layout_aktuell != null) {
					AktuellFragment.tick(colonOn);
				}
				
				// HeuteFragment, wenn sichtbar
				if (HeuteFragment.layout_heute != null) {
					HeuteFragment.tick(colonOn);
				}
				
				// GesamtFragment, wenn sichtbar
				if (GesamtFragment.layout_gesamt != null) {
					GesamtFragment.tick(colonOn);
				}
				
				// CountDownFragment, wenn sichtbar
				if (CountDownFragment.layout_countdown != null) {
					CountDownFragment.tick(colonOn, 	aufnahme.getProjectID());
				}				

				// nur doppelpunkte umschalten
				colonOn = !colonOn;

				// 500 Millisekunden warten
				handlerTick.postDelayed(runnable2, 500);
			}
		}
	};

}
