/*
 * Runs a form that creates a new task or edits a stored one, with the mode taken from the "action"
 * extra. onCreate reads the mode and, unless it is neu, the "taskID" extra. It then builds the
 * views, attaches the listeners and loads stored values, in that order. The OK button starts
 * disabled only for a new task and afterwards follows whether the name field has text. OK routes
 * by mode to task_erzeugen or task_bearbeiten; each checks the name, writes through Task and
 * closes the screen with onBackPressed.
 */
package de.elnobex.timeedition.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

/**
 * 
 *TaskCreate class
 */

public class TaskCreate extends AppCompatActivity
{
	// +++++ [ Variablen ] +++++
	//Global
	private final TimeEdition app = TimeEdition.getInstance();

	//Actions
	public enum taskactions {bearbeiten, neu, anzeigen, aBearbeiten}
	/**
	 * Stays null when the intent has no extras; the checks below only compare against neu and
	 * bearbeiten, so null takes every not-neu path.
	 */
	private taskactions action;
	/**
	 * -1 means no stored task; initData loads nothing while it keeps this value.
	 */
	private long taskID = -1;

	//Layout
	private TextView btn_ok, btn_cancel;
	private EditText task_name, txt_note, stundensatz;
    private ImageView txt_note_reset;
	private RadioGroup active_inactive;
	private RadioButton task_inactive;

    // Änderung ausgemacht?
    private boolean changed = false;

	// Menu KeyListener
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The || short-circuits, so for the menu key super is never called and true consumes the
		// event; every other key goes to the default handling.
		return (keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event));
	}

	// Menu KeyListener
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Consumes the release of the menu key as well, so neither half of the press reaches the
		// default handling.
		return (keyCode == KeyEvent.KEYCODE_MENU || super.onKeyUp(keyCode, event));
	}

	// +++++ [ onCreate ] +++++
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasks_erzeugen);
		
		// The layout draws its own bar (cActionBar), which initComponents colours.
		getSupportActionBar().hide();
		
		//Globals
		Intent i = getIntent();
		Bundle extras = i.getExtras(); 
	 	if(extras != null)
	 	{
	 		// Callers put a taskactions value with putExtra, so it arrives as a Serializable and
	 		// is cast back here.
	 		action = (taskactions) extras.get("action");
	 	}
	 	
	 	if(action != taskactions.neu)
	 	{
	 		// Falls back to -1 when the extra is missing, which leaves the form empty.
	 		taskID = i.getLongExtra("taskID", -1);
	 	}
	 	
	 	// initActions needs the fields that initComponents looks up. initData runs last, so its
	 	// setText calls fire the watchers and it can then reset changed.
	 	initComponents();
	 	initActions();
	 	initData();
	}

	/**
	 * INIT-Daten
	 */
	private void initComponents()
	{
		btn_ok = (TextView) findViewById(R.id.cBtnOK);
		btn_ok.setTextColor(getResources().getColor(R.color.inactive_felder));
		// A new task has no name yet, so OK starts disabled; an existing task already has one, so
		// OK starts enabled.
		btn_ok.setEnabled(action != taskactions.neu);

		btn_cancel = (TextView) findViewById(R.id.cBtnAbbrechen);

		task_name = (EditText) findViewById(R.id.txt_task_name);

		txt_note = (EditText) findViewById(R.id.txt_note);
        txt_note_reset = (ImageView) findViewById(R.id.txt_note_reset);
        // The clear icon stays hidden until the note has text; the watcher and focus listener
        // below show it.
        txt_note_reset.setVisibility(View.GONE);

		stundensatz = (EditText) findViewById(R.id.txt_stundensatz);

		active_inactive = (RadioGroup) findViewById(R.id.task_active_inactive);
		task_inactive = (RadioButton) findViewById(R.id.task_inactive);
		// TaskActivity sends "inactive" for a new task made on the inactive page.
		task_inactive.setChecked(getIntent().getBooleanExtra("inactive", false));

		//Tastatur Fokus und ändern der ActionBar Farbe
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
		
		//Titel
		TextView tv = (TextView) findViewById(R.id.tv_layout_title);
		
		// Only neu and bearbeiten set a title; any other mode keeps the title from the layout.
		if(action == taskactions.neu)
			tv.setText(getString(R.string.title_create_task));
		else if(action == taskactions.bearbeiten)
			tv.setText(getString(R.string.title_edit_task));
	}

	/**
	 * INIT-Actions
	 */
	private void initActions()
	{
		btn_ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Closes the keyboard before saving, because saving ends the screen.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// For anzeigen, aBearbeiten or a null mode, OK only hides the keyboard.
				if(action == taskactions.bearbeiten)
				{
					task_bearbeiten();
				}
				else if(action == taskactions.neu)
				{
					task_erzeugen();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		//Name = Pflicht
		task_name.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(s.length() > 0)
					btn_ok.setTextColor(getResources().getColor(R.color.white));
				else
					btn_ok.setTextColor(getResources().getColor(R.color.inactive_felder));
				
				// Enabled exactly when the name is non-empty; for example, deleting the last
				// character disables OK again.
				btn_ok.setEnabled(s.length() > 0);

			    // This also fires for the setText calls in initData, which is why initData clears
			    // the flag afterwards.
			    changed = true;
			}
		});

		txt_note.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
                changed = true;

                if(s.length() > 0)
                    txt_note_reset.setVisibility(View.VISIBLE);
                else
                    txt_note_reset.setVisibility(View.GONE);
            }

		});

        txt_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The icon shows only while the note has focus and text, so leaving the field
                // hides it.
                if (hasFocus && String.valueOf(txt_note.getText()).length() > 0)
                    txt_note_reset.setVisibility(View.VISIBLE);
                else
                    txt_note_reset.setVisibility(View.GONE);
            }
        });

        txt_note_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing fires the note watcher, which hides the icon and sets changed.
                txt_note.setText("");
            }
        });

		//Payment Sign
		stundensatz.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s)
            {
                changed = true;
            }
		});
        // The formatter instance is not kept; it is created only for its effect on the rate field.
        new CurrencyFormatter(stundensatz);

		active_inactive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
                changed = true;
			}
		});
	}

	/**
	 * Eingaben initialisieren
	 */
	private void initData()
	{
		if(taskID != -1)
		{
			Task task = TableTasks.getTask(taskID);
			
			if(task != null)
			{
				task_name.setText(task.getName());
                txt_note.setText(task.getNote());
				stundensatz.setText(CurrencyFormatter.format(task.getRate()));

				// Only ever checks inactive; an active task keeps the radio state set in
				// initComponents.
				if(task.isInactive())
					task_inactive.setChecked(true);
			}

            // Runs even when no task was found, so changed starts false after loading.
            changed = false;
		}
	}

	/**
	 * Neue Aufgabe erzeugen
	 */
	private void task_erzeugen()
	{
		//Name
		if(String.valueOf(task_name.getText()).length() == 0)
		{
			// The error shows on the field and return keeps the screen open with nothing saved.
			task_name.setError(getString(R.string.EdittextPflichtError));
			return;
		}
		
		//Erzeugen
		Task.neu(String.valueOf(task_name.getText()), String.valueOf(txt_note.getText()), CurrencyFormatter.toDouble(stundensatz.getText()), task_inactive.isChecked());
		// The screen closes only after Task.neu has been called.
		onBackPressed();
	}
	
	/**
	 * Aufgabe bearbeiten
	 */
	private void task_bearbeiten()
	{
		//Name
		if(String.valueOf(task_name.getText()).length() == 0)
		{
			task_name.setError(getString(R.string.EdittextPflichtError));
			return;
		}
		
		//Lokale Variablen
		String name = String.valueOf(task_name.getText());
        String note = String.valueOf(txt_note.getText());
		double stundensatz_val = CurrencyFormatter.toDouble(stundensatz.getText());
		
		//Aktuallisieren
		Task task = TableTasks.getTask(taskID);
		// Reloads the task by taskID and overwrites all four values with what the form holds.
		task.aktuallisieren(name, note, stundensatz_val, task_inactive.isChecked());
		onBackPressed();
	}
}
