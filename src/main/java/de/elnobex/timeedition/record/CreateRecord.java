package de.elnobex.timeedition.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.adapter.NonClickableArrayadapter;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.utilities.CurrencyFormatter;
import de.elnobex.timeedition.utilities.CustomDateTimeDialog;
import de.elnobex.timeedition.utilities.NoDefaultSpinner;

import java.text.NumberFormat;

/**
 * Klasse fuer das Erzeugen und Bearbeiten von Aufnahmen. Die Aktionen (neu, bearbeiten)
 * werden beim Erzeugen dieser Klasse mittels putExtra hinzugefuegt.
 *
 */
public class CreateRecord extends AppCompatActivity implements DialogInterface.OnClickListener {

    private Button btn_ok;
    private Button btn_cancel;
    /**
     * These are reassigned whenever the customer or project selection rebuilds the lists, so they
     * refer to the adapter built most recently. When a placeholder is attached to the spinner
     * instead, these keep their previous adapter.
     */
    private SimpleCursorAdapter todoAdapt;
    private SimpleCursorAdapter projectAdapt;
    private TextView textviewdauer;
    private TextView textviewumsatz;
    private EditText edt_RecordStundensatz;
    // Cursor fuer die Projektspinnerdaten
    private Cursor project;
    // Cursor fuer die Todospinnerdaten
    private Cursor todo;
    /**
     * The selected item id of each spinner is passed directly to the matching Table* lookup when
     * the record is validated and saved.
     */
    private NoDefaultSpinner sTodos, sTasks, sKunde, sProjekt;
    /**
     * Static, so each onCreate replaces both pickers in initComponents. The chosen times are read
     * back from these pickers, not parsed from the text fields, by setEditText, checkValues and
     * both save methods.
     */
    private static CustomDateTimeDialog startdateTimePicker;
    private static CustomDateTimeDialog stopdateTimePicker;
    private EditText edt_aufnahme_start, edt_aufnahme_stop;
    /**
     * Single-entry placeholder adapters that are swapped into sProjekt or sTodos when a query
     * returns no rows, so the spinner shows a message instead of staying blank.
     */
    private NonClickableArrayadapter projectEmptyListAdapter;
    private NonClickableArrayadapter todoEmptyListAdapter;
    private EditText txt_note;
    private ImageView txt_note_reset;

    // Aktuell ausgefuehrte Aktion
    private recordactions action;

    // Zeigt an ob ein Dialog offen ist
    private boolean isShowing = false;

    // ID, falls die Aufnahme bearbeitet wird
    private long recordID = -1;

    private AlertDialog missingValuesDialog;

    private RadioGroup radioGroupTaskOrTodo;
    private RadioButton taskRadioButton;
    private RadioButton todoRadioButton;

    private boolean istaskset; // ist task gesetzt (bei Bedeutung fuer Auswahl task_or_todo)
    private boolean istodoset; // ist todo gesetzt (bei Bedeutung fuer Auswahl task_or_todo)

    // Moegliche Aktionen mit Aufnahmen
    public enum recordactions {
        /**
         * neu inserts a new record, bearbeiten updates the record with recordID, and anzeigen
         * makes the OK button just return.
         */
        bearbeiten, neu, anzeigen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity while the
        // dialogs and the delayed listeners are active.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_aufnahmen_erzeugen);

        // Actionbar ausblenden
        getSupportActionBar().hide();

        // Uebergebenes Intent und seine Extras mitbringen --> Enthaelt die Aktion die mit der Aufnahme durchgeführt wird
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Aktion fuer das Intent bestimmen.
        if (bundle != null) {
            // If the intent has no extras, action stays null. The check below then treats the
            // screen as not new, the OK button does nothing, and the title is left unchanged.
            action = (recordactions) bundle.get("action");
        }
        // Falls die Aufnahme bearbeitet werden soll
        if (action != recordactions.neu) {
            // For neu, recordID stays -1. Otherwise a missing extra also yields -1. initComponents
            // and initData treat a null result from TableRecords.getAufnahme as the new-record
            // case.
            recordID = intent.getLongExtra("recordID", -1);
        }

        // Komponenten initialisieren und vorbereiten
        initComponents();

        // Actions der Komponenten vergeben
        initActions();

        // Daten der Komponenten vergeben
        initData();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The menu key is consumed here and in onKeyUp, so pressing it has no effect on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    /**
     * Initialisiert alle in der Klasse verwendeten Komponenten und setzt die layouts
     */
    private void initComponents() {

        // Setzt die Hintergrundfarbe der actionbar
        View view = findViewById(R.id.cActionBar);
        view.setBackgroundColor(this.getResources().getColor(R.color.pallet_gray_actionbar));
        
        // Spinner initialisieren
        sKunde = ((NoDefaultSpinner) findViewById(R.id.aufnahme_kundenspinner));
        sProjekt = ((NoDefaultSpinner) findViewById(R.id.aufnahme_projektespinner));
        sTasks = ((NoDefaultSpinner) findViewById(R.id.aufnahme_taskspinner));
        sTodos = ((NoDefaultSpinner) findViewById(R.id.aufnahme_todospinner));
                
        // Ziel-Views fuer die Spinnereintraege
        int[] to = new int[] {
            // Es wird lediglich der Name in den Spinner uebernommen
            android.R.id.text1
        };

        /*
         * Cursor- und Adapter-Objekte für die einzelnen Spinner initialisieren
         */
        Cursor curKunde = TableCustomers.getKundenCursor();
        Cursor curTask = TableTasks.getTaskCursor(true, "");
        
        // Projekte und Todos muessen nach dem ausgewaehlten Kunden bzw. Projekt angezeigt werden
        Aufnahme aufnahme = TableRecords.getAufnahme(recordID);
        
        if (aufnahme == null) {
        		project = TableProjects.getProjekteCursor(Projekt.Status.NICHT_ABGESCHLOSSEN, "");
        		todo = TableTodos.getAllTodos(Todo.Status.NICHT_ABGESCHLOSSEN, "");
        } else {
	        project = TableProjects.getProjekteCursor(Projekt.Status.NICHT_ABGESCHLOSSEN, aufnahme.getCustomerID(), "");
	        todo = TableTodos.getTodosFromProjekt(aufnahme.getProjectID(), Todo.Status.NICHT_ABGESCHLOSSEN, "");
        }

        // Binds the cursor's name column to text1 of the simple spinner item layout. The row ids
        // that setSpinnerValues and the save methods compare against come from the same cursor.
        SimpleCursorAdapter kundeAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, curKunde, new String[] { "name" }, to);
        kundeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Placeholder that shows a single no-customer message, used only when the customer query
        // returns no rows.
        NonClickableArrayadapter emptyAdapt = new NonClickableArrayadapter(this,
                android.R.layout.simple_spinner_item, new String[]{this.getString(R.string.no_customer_available)});
        emptyAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        projectAdapt = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, project, new String[] { "name" }, to);
        projectAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        projectEmptyListAdapter = new NonClickableArrayadapter(this, android.R.layout.simple_spinner_item, 
        		new String[]{this.getString(R.string.projectShowEmptyList)});
        projectEmptyListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        SimpleCursorAdapter taskAdapt = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, curTask, new String[] { "name" }, to);
        taskAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        NonClickableArrayadapter taskEmptyListAdapter = new NonClickableArrayadapter(this, 
        		android.R.layout.simple_spinner_item, new String[]{this.getString(R.string.no_task_available)});
        taskEmptyListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        todoAdapt = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, todo, new String[] { "name" }, to);
        todoAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        todoEmptyListAdapter = new NonClickableArrayadapter(this, android.R.layout.simple_spinner_item, 
        		new String[]{this.getString(R.string.no_todo_available)});
        todoEmptyListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        /*
         * Zuweisungen der Adapter an die korrekten Spinner
         */
        sKunde.setAdapter(kundeAdapter);
        sProjekt.setAdapter(projectAdapt);
        sTasks.setAdapter(taskAdapt);

        // Each spinner gets its placeholder adapter when its cursor has zero rows. sTodos receives
        // an adapter only in this block.
        if (kundeAdapter.getCount() == 0){
        	sKunde.setAdapter(emptyAdapt);
        } else {
        	sKunde.setAdapter(kundeAdapter);
        }
        if (projectAdapt.getCount() == 0){
        	sProjekt.setAdapter(projectEmptyListAdapter);
        } else {
        	sProjekt.setAdapter(projectAdapt);
        }
        if (taskAdapt.getCount() == 0){
        	sTasks.setAdapter(taskEmptyListAdapter);
        } else {
        	sTasks.setAdapter(taskAdapt);
        }
        if (todoAdapt.getCount() == 0){
        	sTodos.setAdapter(todoEmptyListAdapter);
        } else {
        	sTodos.setAdapter(todoAdapt);
        }

        // EditText-Komponenten für Start- und Stopzeit definieren
        edt_aufnahme_start = (EditText) findViewById(R.id.edt_recordstart);
        edt_aufnahme_stop = (EditText) findViewById(R.id.edt_recordstop);
        
        // Notizen
        txt_note = (EditText) findViewById(R.id.txt_note);
        txt_note_reset = (ImageView) findViewById(R.id.txt_note_reset);
        txt_note_reset.setVisibility(View.GONE);
        
        // BestaetigenButton fuer das Erstellen/Bearbeiten dieses Eintrags
        btn_ok = (Button) findViewById(R.id.cBtnOK);
        
        // Button fuer das Abbrechen dieses Eintrags
        btn_cancel = (Button) findViewById(R.id.cBtnAbbrechen);
        
        // Die TextView-Komponenten für die Anzeige der Dauer und des Umsatzes der Aufnahme
        textviewdauer = (TextView) findViewById(R.id.textview_dauer);
        textviewumsatz = (TextView) findViewById(R.id.textview_umsatz);
        
        // EditText-Komponente fuer den Stundenlohn/Satz
        edt_RecordStundensatz = (EditText) findViewById(R.id.edt_RecordStundensatz);

        // Both pickers are recreated on every onCreate, replacing the static instances left by any
        // earlier activity.
        startdateTimePicker = new CustomDateTimeDialog(this, getText(R.string.choose_startdate).toString());
        stopdateTimePicker = new CustomDateTimeDialog(this, getText(R.string.choose_enddate).toString());
        
        // Dialog fuer fehlenden Task bzw. Todo erzeugen
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getText(R.string.missing_task_or_todo_title));
        dialogBuilder.setMessage(getText(R.string.missing_task_or_todo_description));
        // A null listener means the OK button only dismisses the dialog. Touching outside
        // dismisses it as well.
        dialogBuilder.setPositiveButton(getText(R.string.btn_ok), null);
        missingValuesDialog = dialogBuilder.create();
        missingValuesDialog.setCanceledOnTouchOutside(true);

        radioGroupTaskOrTodo = (RadioGroup) findViewById(R.id.radiogroup_task_or_todo);
        taskRadioButton = (RadioButton) findViewById(R.id.radioButton_task);
        todoRadioButton = (RadioButton) findViewById(R.id.radioButton_todo);
        
        // setzt den Standardstatus auf versteckt; sichtbar erst wenn Task und Todo gesetzt sind
        radioGroupTaskOrTodo.setVisibility(View.GONE);
        
        TextView actionBarTitle = (TextView) findViewById(R.id.tv_layout_title);
        // For anzeigen or a null action, the layout's own title text is kept.
        if (action == recordactions.neu) {
        	actionBarTitle.setText(getString(R.string.title_create_record));
        } else if (action == recordactions.bearbeiten) {
        	actionBarTitle.setText(getString(R.string.title_edit_record));
        }
    }

    /**
     * Zuweisungen der Actions an die Komponenten der Seite
     */
    private void initActions() {
    	
    	// Action fuer den Start der Aufnahme 
        edt_aufnahme_start.setOnClickListener(new View.OnClickListener() {
            // Tapping the start field hides the soft keyboard and opens the start picker. The
            // picker, not the text field, holds the value.
            @Override
            public void onClick(View v) {
            	// fokus bleibt nicht auf dem Edittext => wird deswegen gesetzt
            	edt_RecordStundensatz.clearFocus();
            	// Focus is forced onto this field through setFocus, because it would otherwise not
            	// keep focus when tapped.
            	setFocus(edt_aufnahme_start);
            	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            	startdateTimePicker.show();
                // The dismiss listener is registered again on every tap, replacing the previous
                // one. On dismissal the field shows the picker's time, or an empty string if
                // getTime returns null. Any required-field error from checkValues is cleared, and
                // duration and revenue are recalculated.
                startdateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Timestamp time = startdateTimePicker.getTime();
						edt_aufnahme_start.setText(time == null ? "" : time.toShortString());
						edt_aufnahme_start.setError(null);
						setEditText();
					}
                	
                });
            }
        });

        // Action fuer das Ende der Aufnahme
        edt_aufnahme_stop.setOnClickListener(new View.OnClickListener() {
            // Mirrors the start field, using the stop picker. setEditText afterwards recomputes
            // duration and revenue from both pickers.
            @Override
            public void onClick(View v) {
            	// fokus bleibt nicht auf dem Edittext => wird deswegen gesetzt
            	edt_RecordStundensatz.clearFocus();
            	setFocus(edt_aufnahme_stop);
            	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            	stopdateTimePicker.show();
            	stopdateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Timestamp time = stopdateTimePicker.getTime();
						edt_aufnahme_stop.setText(time == null ? "" : time.toShortString());
						edt_aufnahme_stop.setError(null);
						setEditText();
					}
                	
                });
            }
        });

        /**
         * Action fuer das Setzen der Projekte, basierend auf dem ausgewaehlten Kunden.
         */
        final AdapterView.OnItemSelectedListener kundeSelectListener = new AdapterView.OnItemSelectedListener() {
            // The id argument is the selected customer's row id. Unlike initComponents, projects
            // of every status (ALLE) are loaded here, so completed projects of that customer
            // become selectable.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		// A first query only supplies the row count that decides between the placeholder
        		// and a real list. A second query supplies the cursor that is stored in project
        		// and bound to the new adapter.
        		int[] to = new int[] { android.R.id.text1};
        		// wenn zu dem ausgewaehlten Kunden keine Projekte vorhanden sind, dann wird eine leere
        		// Liste angezeigt.
        		if (TableProjects.getProjekteCursor(Projekt.Status.ALLE, id, "").getCount() == 0) {
        			sProjekt.setAdapter(projectEmptyListAdapter);
        		} else {
        			// ansonsten werden bei einem gewaehlten Kunden die zugehoerigen Projekte angezeigt
        			project = TableProjects.getProjekteCursor(Projekt.Status.ALLE, id, "");
        			projectAdapt = new SimpleCursorAdapter(CreateRecord.this, android.R.layout.simple_spinner_item, project,
        					new String[] {"name"}, to);
        			projectAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        			sProjekt.setAdapter(projectAdapt);
        		} 
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // this space intentionally left blank
            }
        };

        final AdapterView.OnItemSelectedListener projectSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	setTodoAdapter(id);
            	int[] to = new int[] { android.R.id.text1};
            	// wenn zu dem ausgewaehlten Projekte keine Todos vorhanden sind, dann wird eine leere
        		// Liste angezeigt.
        		if (TableTodos.getTodosFromProjekt(id, Todo.Status.ALLE, "").getCount() == 0) {
        			sTodos.setAdapter(todoEmptyListAdapter);
        		} else {
        			// ansonsten werden bei einem gewaehlten Projekt die zugehoerigen Todos angezeigt
        			todo = TableTodos.getTodosFromProjekt(id, Todo.Status.ALLE, "");
        			todoAdapt = new SimpleCursorAdapter(CreateRecord.this, android.R.layout.simple_spinner_item, todo,
        					new String[] {"name"}, to);
        			todoAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        			sTodos.setAdapter(todoAdapt);
        		} 
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // this space intentionally left blank
            }
        };

        final AdapterView.OnItemSelectedListener taskSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	// The radio group appears only the first time both flags are true. If the task is
            	// the later of the two selections, the task button is checked, which triggers its
            	// own listener to load the task's rate.
            	istaskset = true;

            	// Falls ein Task & Todo gesetzt ist, muss entschieden werden ob der Task oder der Todo für diesen Eintrag genutzt werden soll.
            	if (istaskset && istodoset && radioGroupTaskOrTodo.getVisibility() != View.VISIBLE) {
            		radioGroupTaskOrTodo.setVisibility(View.VISIBLE);
            		taskRadioButton.setChecked(true);
            	}
            	
            	// If the lookup yields a task, its rate overwrites the rate field through
            	// CurrencyFormatter. That overwrites any value the radio button listener wrote
            	// just before, and the change triggers setEditText through the rate field's
            	// watcher.
            	Task task = TableTasks.getTask(id);
            	if (task != null) {
            		edt_RecordStundensatz.setText(CurrencyFormatter.format(task.getRate()));
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // this space intentionally left blank
            }
        };

        final AdapterView.OnItemSelectedListener todoSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	istodoset = true;

            	// Falls ein Task & Todo gesetzt ist, muss entschieden werden ob der Task oder der Todo für diesen Eintrag genutzt werden soll.
            	if (istaskset && istodoset && radioGroupTaskOrTodo.getVisibility() != View.VISIBLE) {
            		radioGroupTaskOrTodo.setVisibility(View.VISIBLE);
            		todoRadioButton.setChecked(true);
            	}
            	Todo todo = TableTodos.getTodo(id);
            	if (todo != null) {
                    edt_RecordStundensatz.setText(CurrencyFormatter.format(todo.getRate()));
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // this space intentionally left blank
            }
        };

        // Listener mit leichter Verzoegerung an die Spinner vergeben
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sKunde.setOnItemSelectedListener(kundeSelectListener);
                sProjekt.setOnItemSelectedListener(projectSelectListener);
                sTasks.setOnItemSelectedListener(taskSelectListener);
                sTodos.setOnItemSelectedListener(todoSelectListener);
            }
        }, 500);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// anzeigen just returns. neu and bearbeiten save first and return only when
            	// checkValues passes. A null action matches no branch and does nothing.
            	if (action == recordactions.anzeigen) {

            		onBackPressed();
            	} else {
	            	if (action == recordactions.neu) {
	            		aufnahme_erzeugen();
	            	} else if (action == recordactions.bearbeiten) {
	            		aufnahme_bearbeiten();
	            	}
            	}
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zur vorherigen Activity zurueckkehren
                onBackPressed();
            }
        });

        // Listener um die Anzeigen bei der Eingabe der Stundeneinnahmen anzuzeigen -> 
        // -> Sobald der Wert sich aendert wird die Summe aktualisiert
        edt_RecordStundensatz.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the rate recalculates the revenue shown. An initial setText in
                // initData triggers this as well.
                setEditText();
            }
        });

        new CurrencyFormatter(edt_RecordStundensatz);
        
        // Action fuer den Radiobutton todo. Sobald dieser gewaehlt wird, muss der korrekte Wage aus der Datenbank geladen werden
        todoRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
		    	// The lookup happens on every change, but the rate is written only when the button
		    	// becomes checked. A stored rate of -1 is shown as an empty field; any other rate
		    	// is formatted with the default locale's currency format, not with
		    	// CurrencyFormatter.
		    	Todo selectedTodo = TableTodos.getTodo(sTodos.getSelectedItemId());
		    	if (isChecked && selectedTodo != null) {
		    		NumberFormat nf = NumberFormat.getCurrencyInstance();
		        	edt_RecordStundensatz.setText(selectedTodo.getRate() == -1 ? "" : nf.format(selectedTodo.getRate()));
		    	}
			}
        	
		});
        
        // Action fuer den Radiobutton task. Sobald dieser gewaehlt wird, muss der korrekte Wage aus der Datenbank geladen werden
        taskRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
		    	Task selectedTask = TableTasks.getTask(sTasks.getSelectedItemId());
		    	if (isChecked && selectedTask != null) {
		    		NumberFormat nf = NumberFormat.getCurrencyInstance();
		    		edt_RecordStundensatz.setText(selectedTask.getRate() == -1 ? "" : 
		    			nf.format(selectedTask.getRate()));
		    	}
			}
        	
		});
        
        // Listener um die Notizen zu ueberpruefen, ob Notizen vorhanden sind
        txt_note.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The reset icon is visible only while the note contains text.
				if (s.length() > 0) {
					txt_note_reset.setVisibility(View.VISIBLE);
				} else {
					txt_note_reset.setVisibility(View.GONE);
				}
				
			}
		});
        
        // Listener um die Notizen zu ueberpruefen, ob das Feld fokussiert wird
        txt_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the icon follows whether the note has text. On losing focus it
				// is always hidden.
				if (hasFocus) {
					if (String.valueOf(txt_note.getText()).length() > 0) {
						txt_note_reset.setVisibility(View.VISIBLE);
					} else {
						txt_note_reset.setVisibility(View.GONE);
					}
				} else {
					txt_note_reset.setVisibility(View.GONE);
				}
			}
		});
        
        // Listener um das Zuruecksetzen der Notiz zu erkennen
        txt_note_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the note fires its text watcher, which hides the reset icon again.
				txt_note.setText("");
			}
		});
    }

    /**
     * Zuweisung neuer Spinnerdaten, wenn das Projekt geändert wurde
     * 
     * @param projectid ID des gewaehlten Projekts, -1 falls keines gewaehlt ist
     */
    private void setTodoAdapter(long projectid) {
      
    	int[] to = new int[] {
            android.R.id.text1
        };
    	
    	if (projectid == -1) {
    		// Falls keine Projekt ausgewaehlt wurde, werden alle Todos, die nicht abgeschlossen sind angezeigt
    		if (TableTodos.getAllTodos(Todo.Status.NICHT_ABGESCHLOSSEN, "").getCount() == 0) {
    			sTodos.setAdapter(new NonClickableArrayadapter(this, android.R.layout.simple_spinner_item, new String[]{ this.getString(R.string.no_todo_available)}));
    		} else {
    			todo = TableTodos.getAllTodos(Todo.Status.NICHT_ABGESCHLOSSEN, "");
    			todoAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, todo, new String[]{"name"}, to);
    			todoAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			sTodos.setAdapter(todoAdapt);
    		}
    	} else {
    		if (TableTodos.getTodosFromProjekt(projectid, Todo.Status.ALLE, "").getCount() == 0) {
        		sTodos.setAdapter(new NonClickableArrayadapter(this, android.R.layout.simple_spinner_item, new String[]{ this.getString(R.string.no_todo_available)}));
        	} else {
        		todo = TableTodos.getTodosFromProjekt(projectid, Todo.Status.ALLE, "");
	    		todoAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, todo, new String[]{"name"}, to);
	    		todoAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	sTodos.setAdapter(todoAdapt);
        	}
    	}
    }

    /**
     * Fuellt alle Eigenschaften mit den Daten aus der Aufnahme. Setzt die gefuellten Eigenschaften in die Activity
     */
    private void initData() {
        // A null result, as for a new record, skips filling the fields. setEditText still runs
        // afterwards, so if either picker has no time, the duration shows 00:00 and the revenue is
        // based on a zero duration.
        Aufnahme aufnahme = TableRecords.getAufnahme(recordID);
        
        if (aufnahme != null) {
        	
        	txt_note.setText(aufnahme.getComment());

	        Timestamp starttime = aufnahme.getStarttime();
	        Timestamp stoptime = aufnahme.getStoptime();
	        
	        setSpinnerValues(aufnahme);
	        
	        // Sichtbarkeit der radiogroupe setzen, wenn task und todo ausgewaehlt wurde
	        if ((aufnahme.getTaskID() != -1) && (aufnahme.getTodoID() != -1)) {
	        	radioGroupTaskOrTodo.setVisibility(View.VISIBLE);
	        } else {
	        	radioGroupTaskOrTodo.setVisibility(View.GONE);
	        }
	        // setzt fuer eine vorhandene Aufnahme den korrekten verwendeten Radiobutton
	        if (aufnahme.getTask_or_ToDo() == Aufnahme.USE_TODO){
	        	todoRadioButton.setChecked(true);
	        } else {
	        	taskRadioButton.setChecked(true);
	        }
	
	        // Zeiten der Aufnahme in die Picker uebernehmen
	        startdateTimePicker.setTime(starttime);
	        // The pickers must hold the stored times, because setEditText, checkValues and
	        // aufnahme_bearbeiten read the times from them, not from the text fields.
	        stopdateTimePicker.setTime(stoptime);
	        
	        edt_aufnahme_start.setText(starttime == null ? "" : starttime.toShortString());
	        edt_aufnahme_stop.setText(stoptime == null ? "" : stoptime.toShortString());
	        // setEditText runs right after this block and recomputes both texts from the pickers
	        // and the rate field, so these stored values are replaced at once.
	        textviewdauer.setText(aufnahme.getDauerString());
	        textviewumsatz.setText(CurrencyFormatter.format(aufnahme.getUmsatz()));
	        edt_RecordStundensatz.setText(CurrencyFormatter.format(aufnahme.getStundensatz()));
        }
        setEditText();
        // Ok-Button bekommt den Focus, damit nicht die EditText's in den DateTime-Picker springen
        btn_ok.requestFocus();
        
    }
    
    /**
     * Stellt die Werte fuer die Spinner ein, die den Aufnahmedaten entsprechen
     * @param aufnahme
     */
    private void setSpinnerValues(final Aufnahme aufnahme) {
        if (aufnahme.getCustomerID() != -1) {
	        SpinnerAdapter adapter = sKunde.getAdapter();
	        for (int i = 0; i < adapter.getCount(); i++) {
	        	if (adapter.getItemId(i) == aufnahme.getCustomerID()) {
	        		sKunde.setSelection(i);
	        		break;
	        	}
	        }
        }
        if (aufnahme.getProjectID() != -1) {
        	SpinnerAdapter adapter = sProjekt.getAdapter();
        	for (int i = 0; i < adapter.getCount(); i++) {
	        	if (adapter.getItemId(i) == aufnahme.getProjectID()) {
	        		sProjekt.setSelection(i);
	        		break;
	        	}
	        }
        }
        if (aufnahme.getTaskID() != -1) {
        	SpinnerAdapter adapter = sTasks.getAdapter();
        	for (int i = 0; i < adapter.getCount(); i++) {
	        	if (adapter.getItemId(i) == aufnahme.getTaskID()) {
	        		sTasks.setSelection(i);
	        		break;
	        	}
	        }
        }
        
        if (aufnahme.getTodoID() != -1) {
        	SpinnerAdapter adapter = sTodos.getAdapter();
        	for (int i = 0; i < adapter.getCount(); i++) {
	        	if (adapter.getItemId(i) == aufnahme.getTodoID()) {
	        		sTodos.setSelection(i);
	        		break;
	        	}
	        }
        }
    }
    
    /**
     * Dialog der angezeigt wird, wenn eine ungueltige Uhrzeit eingegeben wurde
     */
    private void showWrongTimeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getText(R.string.aufnahmen_fehlerdialog_titel));
        dialogBuilder.setMessage(getText(R.string.aufnahmen_fehlerdialog_beschreibung));
        // Passing this activity as the button listener routes the OK press to onClick, which
        // clears isShowing.
        dialogBuilder.setPositiveButton(getText(R.string.btn_ok), this);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Closing it by back or a tap outside clears isShowing as the OK press does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
        // isShowing keeps a second error dialog from opening while one is already displayed. A
        // suppressed dialog is simply discarded.
        if (!isShowing) {
            dialog.show();
            isShowing = true;
        } 
    }

    /**
     * Berechnet die Zeitdauer und den Umsatz, sobald sich die Eingabe fuer
     * einen dieser Werte geaendert hat
     */
    private void setEditText() {
        // Duration and revenue are derived only from the two pickers and the rate field. When
        // either time is missing, diff is 0.
        Timestamp starttime = startdateTimePicker.getTime();
        Timestamp stoptime = stopdateTimePicker.getTime();
        
        long diff = (starttime == null || stoptime == null) ? 0 : Timestamp.getDauer(starttime, stoptime);
        // diff is in milliseconds and seconds are dropped. For example, 5,400,000 ms gives 90
        // whole minutes, so minuten is 90 % 60 = 30 and stunden is 1, shown as 01:30.
        int minuten = ((int) ((diff / (60 * 1000)) % 60));
        int stunden = (int) (diff / (60 * 60 * 1000));

        // -> Dauer
        // 	Anm: Stunden und Minuten werden mittels %02d mit einer mindestens zweistelligen Ziffer dargestellt		
	    textviewdauer.setText(String.format("%s: %02d:%02d",
	            getText(R.string.aufnahmen_dauer), stunden, minuten));

        // -> Einnahme
	    // 	Es wird der vom User eingegebene Stundensatz genutzt, um den aktuellen Betrag der Einnahme zu errechnen
	    
	    double Stundenlohn = CurrencyFormatter.toDouble(edt_RecordStundensatz.getText());
	    
	    // Revenue is computed from whole hours and minutes. With 1 hour 30 minutes and a rate of
	    // 40, it is 30/60·40 + 1·40 = 60. Leftover seconds never count.
	    double umsatz = ((double) minuten / 60) * Stundenlohn + stunden * Stundenlohn;
	    
	    // Umsatz als String in umsatztext eingeben
	    textviewumsatz.setText(CurrencyFormatter.format(umsatz));
    }
    
    /**
     * Setzt nach dem Bestaetigen des Fehlerdialogs das Anzeige-Flag zurueck
     *
     * @param dialog
     * @param which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Registered only as the positive button of the wrong-time dialog. It re-enables
        // showWrongTimeDialog.
        isShowing = false;
    }

    /**
     * Erzeugt die Aufnahme mit dem ausgewaehlten Kunden, Projekt, Task und Todo
     * und speichert sie, sofern die Eingaben gueltig sind
     */
    private void aufnahme_erzeugen() {
    	
        Kunde kunde =  TableCustomers.getKunde(sKunde.getSelectedItemId());        
        Projekt projekt = TableProjects.getProjekt(sProjekt.getSelectedItemId());
        Task task = TableTasks.getTask(sTasks.getSelectedItemId());
        Todo todo = TableTodos.getTodo(sTodos.getSelectedItemId());
        String comment = String.valueOf(txt_note.getText());
        
        if (checkValues()) {
	        Timestamp starttime = startdateTimePicker.getTime();
	        Timestamp stoptime = stopdateTimePicker.getTime();
	        Double stundensatz = CurrencyFormatter.toDouble(edt_RecordStundensatz.getText());
	
	        Aufnahme aufnahme = new Aufnahme(kunde, projekt, task, todo, starttime, stoptime, stundensatz, comment, getTaskOrToDo());
	
	        // The row id returned by the insert is stored on the object before the screen closes.
	        // When validation fails, the screen stays open showing the error markers or dialogs
	        // from checkValues.
	        long id = TableRecords.insert(aufnahme);
	        aufnahme.setID(id);
	        onBackPressed();
        }
    }

    /**
     * Bearbeitet eine bestehende Aufnahme mit den aktuell eingegebenen Werten
     */
    private void aufnahme_bearbeiten() {
        // The stored record is loaded again by recordID and every editable field is overwritten.
        // Customer and project are dereferenced only after checkValues has ruled out null for
        // both.
        Aufnahme aufnahme = TableRecords.getAufnahme(recordID);
        
        Kunde kunde =  TableCustomers.getKunde(sKunde.getSelectedItemId());
        Projekt projekt = TableProjects.getProjekt(sProjekt.getSelectedItemId());
        Task task = TableTasks.getTask(sTasks.getSelectedItemId());
        Todo todo = TableTodos.getTodo(sTodos.getSelectedItemId());
        String comment = String.valueOf(txt_note.getText());
        
        Timestamp starttime = startdateTimePicker.getTime();
        Timestamp stoptime = stopdateTimePicker.getTime();
        
        if (checkValues()) {
	        aufnahme.setCustomerID(kunde.getId());
	        aufnahme.setCustomerName(kunde.getName());
	        
	        aufnahme.setProjectID(projekt.getId());
	        aufnahme.setProjectName(projekt.getProjektname());
	        
	        aufnahme.setTaskID(task == null ? -1 : task.getId());
	        aufnahme.setTaskName(task == null ? "" : task.getName());
	        
	        aufnahme.setTodoID(todo != null ? todo.getId() : -1);
	        aufnahme.setTodoName(todo == null ? "" : todo.getName());
	        
	        aufnahme.setStarttime(starttime);
	        aufnahme.setStoptime(stoptime);
	        
	        aufnahme.setStundensatz(CurrencyFormatter.toDouble(edt_RecordStundensatz.getText()));

	        aufnahme.setComment(comment);
	        aufnahme.setTask_or_ToDo(getTaskOrToDo());

	        TableRecords.update(aufnahme);
	        onBackPressed();
        }
    }
    
    private boolean checkValues() {
        Kunde kunde =  TableCustomers.getKunde(sKunde.getSelectedItemId());
        Projekt projekt = TableProjects.getProjekt(sProjekt.getSelectedItemId());
        
        String errorText = this.getString(R.string.EdittextPflichtError);
        Timestamp starttime = startdateTimePicker.getTime();
        Timestamp stoptime = stopdateTimePicker.getTime();
        
        if (kunde == null) {
        	return false;
        }
        if (projekt == null) {
        	return false;
        }
        if (starttime == null) {
        	edt_aufnahme_start.setError(errorText);
        	return false;
        }
        if (stoptime == null) {
        	edt_aufnahme_stop.setError(errorText);
        	return false;
        }
        // Wenn kein Task und kein Todo ausgewaehlt wurde, muss diese Auswahl ueber eine Dialog korrigiert werden
        if ((sTasks.getSelectedItem() == null) && (sTodos.getSelectedItem() == null)) {
        	missingValuesDialog.show();
        	return false;
        }
        // getDauer is called only after both times are known to be non-null.
        if (!(Timestamp.getDauer(starttime, stoptime) > 0)) {
        	showWrongTimeDialog();
        	return false;
        }
        return true;
    }
    
    
    /**
     * Setzte task oder todo ID
     * @return
     * 		0 = task
     * 		1 = todo
     */
    private int getTaskOrToDo() {
    	int vis = radioGroupTaskOrTodo.getVisibility();
    	if ((vis == View.VISIBLE) && (taskRadioButton.isChecked())) {
    		return Aufnahme.USE_TASK;
    	} else if ((vis == View.VISIBLE) && (todoRadioButton.isChecked())) {
    		return Aufnahme.USE_TODO;
    	} else if (TableTasks.getTask(sTasks.getSelectedItemId()) != null) {
    		return Aufnahme.USE_TASK;
    	} else if (TableTodos.getTodo(sTodos.getSelectedItemId()) != null) {
    		return Aufnahme.USE_TODO;
    	} else {
    		return Aufnahme.USE_TASK;
    	}
    }
    
    private void setFocus(View edittext) {
    	
    	// In touch mode, requestFocus only succeeds on views that are focusable in touch mode, so
    	// that is enabled just for the call. Afterwards the view is left not focusable in touch
    	// mode, whatever its earlier setting was.
    	edittext.setFocusableInTouchMode(true);
    	edittext.requestFocus();
    	edittext.setFocusableInTouchMode(false);
    }
}
