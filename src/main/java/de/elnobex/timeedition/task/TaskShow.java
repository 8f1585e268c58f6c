/*
 * Shows one task read-only as a pager page: its name, rate, status and note. The task id comes
 * from the "section_number" int argument. initData reloads the task when the view is created and
 * on every onResume, so edits saved in TaskCreate appear on return. checkEmptyViews hides the note
 * label and text together when the note is empty.
 */
package de.elnobex.timeedition.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

/**
 * TaskShow class
 */

public class TaskShow extends Fragment
{
	// +++++ [ Variablen ] +++++
	//Global
	private final TimeEdition app = TimeEdition.getInstance();
	/**
	 * Key of the int argument that initData uses as the task id.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	//Layout
	private TextView cTaskName, cStundensatz, cStatus, cNote, sNote;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_tasks_anzeigen, container, false);
		initComponents(rootView);
		initData();
		
		return rootView;
	}

	@Override
	public void onResume()
	{
		// Reloads on each resume, so changes saved by TaskCreate show once the user comes back.
		initData();
		super.onResume();
	}

	/**
	 * INIT-Daten
	 */
	private void initComponents(View rootView)
	{
		//Schriftfarbe
		((TextView) rootView.findViewById(R.id.sTodo)).setTypeface(app.sansPro_bold);
		
		//Eigenschaften
		((TextView) rootView.findViewById(R.id.sEigenschaften)).setTypeface(app.sansPro_bold);

		sNote = (TextView) rootView.findViewById(R.id.sNote);
        sNote.setTypeface(app.sansPro_bold);

		cTaskName = (TextView) rootView.findViewById(R.id.cTaskName);
		cTaskName.setTypeface(app.sansPro_black);
		
		//Stundensatz
		((TextView) rootView.findViewById(R.id.cSstundensatzSign)).setTypeface(app.sansPro_italic);
		
		cStundensatz = (TextView) rootView.findViewById(R.id.cStundensatz);
		cStundensatz.setTypeface(app.sansPro_semibold);
		
		//Status
		((TextView) rootView.findViewById(R.id.cStatusSign)).setTypeface(app.sansPro_italic);
		
		cStatus = (TextView) rootView.findViewById(R.id.cStatus);
		cStatus.setTypeface(app.sansPro_semibold);

		cNote = (TextView) rootView.findViewById(R.id.cNote);
		cNote.setTypeface(app.sansPro_regular);
	}

	/**
	 * Daten setzen
	 */
	private void initData() 
	{
		// Needs arguments set by whoever creates the fragment; the int id is widened to long for
		// getTask.
		int taskID = getArguments().getInt(ARG_SECTION_NUMBER);
		
		Task task = TableTasks.getTask(taskID);
		
		// When no task is found, the views keep their earlier text.
		if(task != null)
		{
			cTaskName.setText(task.getName());
			cStundensatz.setText(CurrencyFormatter.format(task.getRate()));
			cStatus.setText((task.isInactive() ? app.getString(R.string.inactive) : app.getString(R.string.active)));
			cNote.setText(task.getNote());

			checkEmptyViews();
		}
	}

	/**
	 * Leere Views verstecken
	 */
	private void checkEmptyViews()
	{
        // The label is hidden together with the text so no heading stands alone. Both are shown
        // again otherwise, because a reload can turn an empty note into a filled one.
        if (String.valueOf(cNote.getText()).length() == 0) {
            cNote.setVisibility(View.GONE);
            sNote.setVisibility(View.GONE);
        }
        else {
            cNote.setVisibility(View.VISIBLE);
            sNote.setVisibility(View.VISIBLE);
        }
	}
}
