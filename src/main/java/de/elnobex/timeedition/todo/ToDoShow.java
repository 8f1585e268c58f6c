/*
 * Shows the details of one to-do in a fragment. initData loads the to-do by the id in the argument
 * bundle, then looks up its project, that project's customer and its task, and writes names,
 * deadline, duration, rate, status and note into text views. initComponents must run first,
 * because it finds the views and stores them in the fields that initData writes to. onCreateView
 * runs both in that order, and onResume runs initData again so the page always shows the stored
 * state. getDauerFormated turns the stored seconds into a days/hours/minutes label, and
 * checkEmptyViews hides the note block when there is no note.
 */
package de.elnobex.timeedition.todo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

public class ToDoShow extends Fragment {

	/**
	 * Value views filled by initData; the matching label views (the "Sign" ones) are only styled
	 * in initComponents and are not kept.
	 */
	private TextView cTodoName;
	private TextView cProjektName;
	private TextView cCustomerName;
	private TextView cTaskName;
	private TextView cDeadline;
	private TextView cDauer;
	private TextView cStundensatz;
	private TextView cStatus;
	private LinearLayout cColorIndicator;
	private TextView cNote;
	/**
	 * Heading above the note, kept as a field so checkEmptyViews can hide it together with cNote.
	 */
	private TextView sNote;
	
	/**
	 * Bundle key under which the to-do id is passed; getInt yields 0 when the key is missing.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private final TimeEdition app = TimeEdition.getInstance();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View view = inflater.inflate(R.layout.todoshow, container, false);
		
		initComponents(view);
		initData();
		
		return view;
	}
	
	@Override
	public void onResume() {
		// Reloads on each resume so changes saved in another screen, such as the edit screen,
		// appear without rebuilding the view.
		initData();
		
		super.onResume();
	}
	
	/**
	 * Initialisierung der Views
	 */
	private void initComponents(View view) {	
		cColorIndicator = (LinearLayout) view.findViewById(R.id.cColorIndicator);
		
		TextView sTodo = (TextView) view.findViewById(R.id.sTodo);
		sTodo.setTypeface(app.sansPro_bold);
		
		TextView sEigenschaften = (TextView) view.findViewById(R.id.sEigenschaften);
		sEigenschaften.setTypeface(app.sansPro_bold);
		
		sNote = (TextView) view.findViewById(R.id.sNote);
		sNote.setTypeface(app.sansPro_bold);
		
		cTodoName = (TextView) view.findViewById(R.id.cTodoName);
		cTodoName.setTypeface(app.sansPro_black);
		
		TextView cProjektNameSign = (TextView) view.findViewById(R.id.cProjektNameSign);
		cProjektNameSign.setTypeface(app.sansPro_italic);
		
		cProjektName = (TextView) view.findViewById(R.id.cProjektName);
		cProjektName.setTypeface(app.sansPro_semibold);
		
		TextView cCustomerNameSign = (TextView) view.findViewById(R.id.cCustomerNameSign);
		cCustomerNameSign.setTypeface(app.sansPro_italic);
		
		cCustomerName = (TextView) view.findViewById(R.id.cCustomerName);
		cCustomerName.setTypeface(app.sansPro_semibold);
		
		TextView cTaskNameSign = (TextView) view.findViewById(R.id.cTaskNameSign);
		cTaskNameSign.setTypeface(app.sansPro_italic);
		
		cTaskName = (TextView) view.findViewById(R.id.cTaskName);
		cTaskName.setTypeface(app.sansPro_semibold);
		
		TextView cDeadlineSign = (TextView) view.findViewById(R.id.cDeadlineSign);
		cDeadlineSign.setTypeface(app.sansPro_italic);
		
		cDeadline = (TextView) view.findViewById(R.id.cDeadline);
		cDeadline.setTypeface(app.sansPro_semibold);
		
		TextView cDauerSign = (TextView) view.findViewById(R.id.cDauerSign);
		cDauerSign.setTypeface(app.sansPro_italic);
		
		cDauer = (TextView) view.findViewById(R.id.cDauer);
		cDauer.setTypeface(app.sansPro_semibold);
		
		TextView cStundensatzSign = (TextView) view.findViewById(R.id.cStundensatzSign);
		cStundensatzSign.setTypeface(app.sansPro_italic);
		
		cStundensatz = (TextView) view.findViewById(R.id.cStundensatz);
		cStundensatz.setTypeface(app.sansPro_semibold);
		
		TextView cStatusSign = (TextView) view.findViewById(R.id.cStatusSign);
		cStatusSign.setTypeface(app.sansPro_italic);
		
		cStatus = (TextView) view.findViewById(R.id.cStatus);
		cStatus.setTypeface(app.sansPro_semibold);
		
		cNote = (TextView) view.findViewById(R.id.cNote);
		cNote.setTypeface(app.sansPro_regular);
	}
	
	/**
	 * Daten einfügen
	 */
	private void initData() {
		Todo todo = TableTodos.getTodo(getArguments().getInt(ARG_SECTION_NUMBER));
		
		if(todo != null) {
			Projekt pro = TableProjects.getProjekt(todo.getProjectID());
			// A to-do saved while no open project was selectable has no project and no customer.
			Kunde kunde = pro != null ? TableCustomers.getKunde(pro.getCustomerID()) : null;
			Task task = TableTasks.getTask(todo.getTaskID());
			
			// Without a customer the indicator keeps whatever background it already had.
			if(kunde != null) cColorIndicator.setBackgroundColor(getResources().getColor(app.getIndicatorColor(kunde)));
			cTodoName.setText(todo.getName());
			cProjektName.setText(pro != null ? pro.getProjektname() : "-");
			cCustomerName.setText(kunde != null ? kunde.getName() : "-");
			cTaskName.setText((task != null ? ("" + task.getName()) : "-"));
			// A to-do without a deadline shows an empty field rather than "-".
			cDeadline.setText(todo.getDeadline() == null ? "" : todo.getDeadline().toShortString());
			cDauer.setText(getDauerFormated(todo));
			cStundensatz.setText(CurrencyFormatter.format(todo.getRate()));
			// Only a progress of exactly 100 counts as completed; every other value, 0 through 99
			// included, shows as running.
			cStatus.setText(getString(todo.getProgress() == 100 ? R.string.completed : R.string.running));
			cNote.setText(todo.getComments());
			
			// Must follow the setText on cNote, because it decides visibility from the text just
			// written.
			checkEmptyViews();
		}
	}
	
	/**
	 * Blendet die Anzeige des Kommentars aus, wenn das Todo keinen Kommentar hat
	 */
	private void checkEmptyViews() {
		// The note and its heading switch together, so a to-do that gains a note shows the block
		// again on the next resume.
		if(String.valueOf(cNote.getText()).length()==0) {
			cNote.setVisibility(View.GONE);
			sNote.setVisibility(View.GONE);
		} else {
			cNote.setVisibility(View.VISIBLE);
			sNote.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Splits the duration from getCalcDauer, in seconds, into parts. Seconds below a full minute
	 * are dropped, so 59 seconds gives "-". Math.abs shows a negative duration as its magnitude.
	 * The branches cover every zero/non-zero combination, so the result is never null.
	 */
	private String getDauerFormated(Todo todo) {
		if(TimeEdition.getPrefs().getShowDays()) {
			int dauer = todo.getCalcDauer();
			int minuten = Math.abs((dauer / 60) % 60);
			// Hours wrap at the working-day length from preferences, and days count whole working
			// days. Example with an 8-hour day and 37800 s: minutes 630 % 60 = 30, hours 10 % 8 =
			// 2, days 37800 / 28800 = 1, giving one day, two hours and thirty minutes, labelled
			// from string resources.
			int stunden = Math.abs((dauer/3600) % TimeEdition.getPrefs().getWorkingDay());
			int tage = Math.abs((dauer / (3600 * TimeEdition.getPrefs().getWorkingDay())));
			
			// The singular label is used only for exactly one day; zero and several days take the
			// plural.
			String tag = " " + (tage == 1 ? getString(R.string.day) : getString(R.string.days));
			
			String dauerStr = null;
			if(tage == 0 && stunden == 0 && minuten == 0) {
				dauerStr = "-";
			} else if(tage == 0 && stunden == 0 && minuten != 0) {
				dauerStr = minuten + " " + getString(R.string.minute_short);
			} else if(tage == 0 && stunden != 0 && minuten == 0) {
				dauerStr = stunden + " " + getString(R.string.hours);
			} else if(tage != 0 && stunden == 0 && minuten == 0) {
				dauerStr = tage + tag;
			} else if(tage == 0 && stunden != 0 && minuten != 0) {
				dauerStr = stunden + " " + getString(R.string.hours) + ", " + minuten + " " + getString(R.string.minute_short);
			} else if(tage != 0 && stunden != 0 && minuten == 0) {
				dauerStr = tage + tag + ", " + stunden + " " + getString(R.string.hours);
			} else if(tage != 0 && stunden == 0 && minuten != 0) {
				dauerStr = tage + tag + ", " + minuten + " " + getString(R.string.minute_short);
			} else if(tage != 0 && stunden != 0 && minuten != 0) {
				dauerStr = tage + tag + ", " + stunden + " " + getString(R.string.hours) + ", " + minuten + " " + getString(R.string.minute_short);
			}
			
			return dauerStr;
		} else {
			// Without days, hours are not capped: 37800 s gives 10 hours, 30 minutes.
			int dauer = todo.getCalcDauer();
			int minuten = Math.abs((dauer / 60) % 60);
			int stunden = Math.abs((dauer/3600));
			
			String dauerStr = null;
			if(stunden == 0 && minuten == 0) {
				dauerStr = "-";
			} else if(stunden == 0 && minuten != 0) {
				dauerStr = minuten + " " + getString(R.string.minute_short);
			} else if(stunden != 0 && minuten == 0) {
				dauerStr = stunden + " " + getString(R.string.hours);
			} else if(stunden != 0 && minuten != 0) {
				dauerStr = stunden + " " + getString(R.string.hours) + ", " + minuten + " " + getString(R.string.minute_short);
			}
			
			return dauerStr;
		}
	}

}
