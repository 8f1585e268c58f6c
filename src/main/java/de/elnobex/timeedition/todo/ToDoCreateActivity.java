package de.elnobex.timeedition.todo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.utilities.CurrencyFormatter;
import de.elnobex.timeedition.utilities.CustomAlertDialog;
import de.elnobex.timeedition.utilities.CustomDateTimeDialog;
import de.elnobex.timeedition.utilities.CustomEditText;

import java.util.Locale;

/**
 * Host activity whose fields carry the intent values that the nested fragment reads through its
 * activity reference.
 */
public class ToDoCreateActivity extends AppCompatActivity {
    public enum todoactions {bearbeiten, neu, anzeigen};
    private todoactions action;
    private long todoID, projectID, taskID;
    /**
     * When true, the project spinner is disabled so the caller's project stays fixed.
     */
    private boolean selectTodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todocreate);
        getSupportActionBar().hide();

        //Daten von den Intents erhalten
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            action = (todoactions) extras.get("action");
            todoID = i.getLongExtra("todoID", -1);
            projectID = i.getLongExtra("projectID", -1);
            taskID = i.getLongExtra("taskID",-1);
            selectTodo = i.getBooleanExtra("select",false);
        }

        // On recreation the FragmentManager restores the fragment, so adding it only on first
        // creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TodoCreateFragment())
                    .commit();
        }
    }

    /**
     * Consumes the hardware menu key on press and release so it never reaches the default
     * handling; all other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Holds the form's views and the working values (duration, deadline, changed flag) that the
     * listeners share and the save methods read.
     */
    public static class TodoCreateFragment extends Fragment {
        private ToDoCreateActivity activity;
        private EditText edt_todoName, edt_stundensatz, edt_calc_dauer, txt_note;
        private Button btnOK, btnAbbrechen;

        /**
         * Current deadline, or null when none is set; the dialog listeners and the reset button
         * keep it in step with the text view.
         */
        private Timestamp todo_deadline;
        private Spinner todo_projektespinner, todo_taskspinner;
        private ImageView todo_dauer_reset, todo_deadline_reset, txt_note_reset;
        private TextView tv_todo_deadline;
        private CheckBox cb_notify, todoComplete;

        private CustomAlertDialog timedialog;
        private CustomDateTimeDialog dateTimeDialog;
        private SimpleCursorAdapter taskAdapt, projectAdapt;

        //Werte zum zwischenspeichern
        private int calc_dauer = 0;
        /**
         * Passed unchanged to each duration dialog.
         */
        private final boolean workday = true;
        private boolean changed = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.todocreate_form, container, false);
            activity = (ToDoCreateActivity) getActivity();
            if (rootView != null) {
                // Order matters: initData selects rows in the adapters and writes into views that
                // the two calls before it create.
                initComponents(rootView);
                initActions();
                initData();
            }
            return rootView;
        }

        private void initComponents(View rootView) {
            //Taskspinner
            int[] to = new int[]{android.R.id.text1};
            // Both adapters show the "name" column; SimpleCursorAdapter uses the cursor's _id
            // column as item id, so getSelectedItemId later yields the task or project row id that
            // is saved.
            Cursor taskcursor = TableTasks.getTaskCursor(true, "");
            taskAdapt = new SimpleCursorAdapter(activity, android.R.layout.simple_spinner_item, taskcursor, new String[]{"name"}, to);
            taskAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor projektcursor = TableProjects.getProjekteCursor(Projekt.Status.NICHT_ABGESCHLOSSEN, "");
            projectAdapt = new SimpleCursorAdapter(activity, android.R.layout.simple_spinner_item, projektcursor, new String[]{"name"}, to);
            projectAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            cb_notify = (CheckBox)rootView.findViewById(R.id.todo_erinnerungen);

            btnOK = (Button) (rootView.findViewById(R.id.cBtnOK));
            // OK starts in the inactive colour because the name is still empty; the name watcher
            // switches colour and enabled state later.
            btnOK.setTextColor(getResources().getColor(R.color.inactive_felder));
            btnAbbrechen = (Button) (rootView.findViewById(R.id.cBtnAbbrechen));
            edt_todoName = (CustomEditText) rootView.findViewById(R.id.edt_todoName);
            todo_projektespinner = (Spinner) rootView.findViewById(R.id.todo_projektespinner);
            todo_projektespinner.setAdapter(projectAdapt);
            todo_taskspinner = (Spinner) rootView.findViewById(R.id.todo_taskspinner);
            todo_taskspinner.setAdapter(taskAdapt);
            edt_calc_dauer = (EditText) (rootView.findViewById(R.id.edt_calc_dauer));
            tv_todo_deadline = (TextView) (rootView.findViewById(R.id.todo_deadline));
            edt_stundensatz = (EditText) (rootView.findViewById(R.id.edt_todoStundensatz));
            todoComplete = (CheckBox)(rootView.findViewById(R.id.todoComplete));
            txt_note = (EditText) rootView.findViewById(R.id.txt_note);
            txt_note_reset = (ImageView) rootView.findViewById(R.id.txt_note_reset);
            txt_note_reset.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks for the keyboard on the name field so typing can start at once.
            imm.showSoftInput(edt_todoName,InputMethodManager.SHOW_IMPLICIT);

            dateTimeDialog = new CustomDateTimeDialog(activity, activity.getString(R.string.give_todo_deadline));
            todo_deadline_reset = (ImageView) (rootView.findViewById(R.id.todo_deadline_reset));
            todo_deadline_reset.setVisibility(View.GONE);
            todo_dauer_reset = (ImageView) (rootView.findViewById(R.id.todo_dauer_reset));
            todo_dauer_reset.setVisibility(View.GONE);

            rootView.findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
            TextView title = (TextView)rootView.findViewById(R.id.tv_layout_title);
            // The title is set only for neu and bearbeiten; in anzeigen mode the layout's own
            // title text stays.
            if(activity.action == todoactions.neu){
                title.setText(activity.getString(R.string.title_create_todo));
            }
            else if(activity.action == todoactions.bearbeiten){
                title.setText(activity.getString(R.string.title_edit_todo));
            }
        }

        private void initActions() {
            edt_todoName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty name greys out and disables OK; any text turns it white and enables
                    // it.
                    if (editable.length() > 0) {
                        btnOK.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnOK.setTextColor(getResources().getColor(R.color.inactive_felder));
                    }

                    btnOK.setEnabled(editable.length() > 0);
                    changed = true;
                }
            });

            //Projektspinner deaktivieren, falls "select" uebergeben wurde
            if(activity.selectTodo){
                todo_projektespinner.setClickable(false);
                todo_projektespinner.setEnabled(false);
            }

            //Pruefen, ob Stundensatz ueber den Task erhalten werden kann, wenn ein Task ausgewaehlt wird
            final AdapterView.OnItemSelectedListener itemsel = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    changed = true;
                    Task task = TableTasks.getTask(l);
                    double stundensatz = task == null ? 0 : task.getRate();
                    edt_stundensatz.setText(CurrencyFormatter.format(stundensatz));
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            };
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    todo_taskspinner.setOnItemSelectedListener(itemsel);
                }
            }, 500);

            edt_calc_dauer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog starts from the current duration in calc_dauer.
                    timedialog = new CustomAlertDialog(activity, calc_dauer, workday);
                    timedialog.setTitle(getText(R.string.todoDauer));

                    //Beim Bearbeiten wird die Dauer des aktuellen Todos aus der Berechnung herausgenommen
                    int tasklaenge = getTodoDauer();
                    int taskdifferenz = 0;
                    if (activity.action == todoactions.bearbeiten){
                        taskdifferenz = tasklaenge - TableTodos.getTodo(activity.todoID).getCalcDauer();
                    }else {
                        taskdifferenz = tasklaenge;
                    }
                    // Nothing is set on the dialog when the selected project id has no row, so no
                    // threshold or warning is shown.
                    long projektID = todo_projektespinner.getSelectedItemId();
                    Projekt projekt = TableProjects.getProjekt(projektID);
                    if(projekt != null){
                        int projektlaenge = projekt.getProjectTime();
                        //Schwellwert fuer Alert
                        int schwellwert = projektlaenge-taskdifferenz;
                        timedialog.setSchwellwert(schwellwert);

                        //Der Warntext zeigt die Projektlaenge an
                        int ticksPerDay = TimeEdition.getPrefs().getSpArbeitseinheiten();
                        String warntext ="";
                        // Example with ticksPerDay 8 and 100000 seconds: 27 whole hours give tage
                        // 3 and rest 3, and 2800 leftover seconds give minuten 46, so the text
                        // reads 3 days, 3 hours, 46 minutes.
                        int tage = projektlaenge/3600/ticksPerDay;
                        int rest = projektlaenge/3600 - tage*ticksPerDay;
                        int minuten = (projektlaenge%3600)/60;
                        String day_desc = getString(tage > 1 ? R.string.days : R.string.day);
                        if(tage > 0){
                            warntext = tage+" "+day_desc;
                        }
                        String hour_desc = getString(rest > 1 ? R.string.hours:R.string.hour);
                        if(rest > 0){
                            // Commas go only between parts that are present; zero parts are left
                            // out, so an empty project time gives an empty text.
                            if(!warntext.equals(""))warntext += ", ";
                            warntext += rest+" "+hour_desc;
                        }
                        String minute_desc = getString(minuten > 1 ? R.string.minutes: R.string.minute);
                        if(minuten > 0){
                            if(!warntext.equals(""))warntext += ", ";
                            warntext += minuten+" "+minute_desc;
                        }
                        timedialog.setWarnText(String.format(getString(R.string.projectlength_exceeded),warntext));
                        timedialog.warnung_dauer_kleiner_schwell(false);
                    }

                    timedialog.show();
                    // The listener is replaced on every click; on dismiss the dialog's value
                    // becomes the new duration, and changed is set only if it differs.
                    timedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            int time_spent = ((CustomAlertDialog) dialog).getProjectTime();
                            if (time_spent != calc_dauer) {
                                changed = true;
                            }
                            calc_dauer = time_spent;
                            setToDoDauerText();
                        }
                    });
                }
            });

            tv_todo_deadline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click always opens the picker, while the focus listener below opens it
                    // only when no deadline is shown yet.
                    dateTimeDialog.show();
                    dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A null time from the dialog clears the deadline text and hides the
                            // reset icon.
                            todo_deadline = dateTimeDialog.getTime();
                            tv_todo_deadline.setText(todo_deadline == null ? "" : todo_deadline.toShortString());
                            todo_deadline_reset.setVisibility(dateTimeDialog.getTime() == null ? View.GONE : View.VISIBLE);
                            if (dateTimeDialog.hasValueChanged()) {
                                changed = true;
                            }
                        }
                    });
                }
            });

            // Keeps the keyboard hidden for this text-only field and shows the reset icon only
            // while focused with a deadline set.
            tv_todo_deadline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_todo_deadline.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    todo_deadline_reset.setVisibility(hasFocus && (dateTimeDialog.getTime() != null) ? View.VISIBLE : View.GONE);

                    //Aktion, wenn Focus Deadline des ToDos bekommen hat
                    if (hasFocus && String.valueOf(tv_todo_deadline.getText()).length() == 0) {
                        dateTimeDialog.show();
                        dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                todo_deadline = dateTimeDialog.getTime();
                                tv_todo_deadline.setText(todo_deadline == null ? "" : todo_deadline.toShortString());
                                todo_deadline_reset.setVisibility(dateTimeDialog.getTime() == null ? View.GONE : View.VISIBLE);
                                if (dateTimeDialog.hasValueChanged()) {
                                    changed = true;
                                }
                            }
                        });
                    }
                }
            });

            // Clearing sets the duration back to 0, so saving stores no planned time.
            todo_dauer_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_calc_dauer.setText("");
                    todo_dauer_reset.setVisibility(View.GONE);
                    calc_dauer = 0;
                    changed = true;
                }
            });

            // The duration is entered only through the dialog, so the keyboard is kept hidden and
            // the reset icon shows only while the field has focus.
            edt_calc_dauer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_calc_dauer.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    todo_dauer_reset.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
            });

            // Clears the deadline in the text view, the dialog and the field, and marks the dialog
            // as changed so the cleared value counts as an edit.
            todo_deadline_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_todo_deadline.setText("");
                    dateTimeDialog.setTime(null);
                    todo_deadline_reset.setVisibility(View.GONE);
                    dateTimeDialog.setValueChanged(true);
                    todo_deadline = null;
                    changed = true;
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode decides what OK does; with any other mode value a click does
                    // nothing.
                    if(activity.action == todoactions.anzeigen) {
                        activity.onBackPressed();
                    } else if (activity.action == todoactions.neu) {
                        todo_erzeugen();
                    } else if (activity.action == todoactions.bearbeiten){
                        todo_bearbeiten();
                    }
                }
            });

            btnAbbrechen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activity.action == todoactions.bearbeiten){
                        getActivity().onBackPressed();
                        initData();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });

            TextWatcher w = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) { changed = true; }
            };

            edt_stundensatz.addTextChangedListener(w);
            // The CurrencyFormatter is attached to the rate field; the shared watcher w only sets
            // the changed flag.
            new CurrencyFormatter(edt_stundensatz);

            txt_note.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    changed = true;
                    if (editable.length() > 0) {
                        txt_note_reset.setVisibility(View.VISIBLE);
                    } else {
                        txt_note_reset.setVisibility(View.GONE);
                    }
                }
            });

            txt_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the icon shows only if there is text; losing focus always hides it.
                    if (hasFocus && String.valueOf(txt_note.getText()).length() > 0) {
                        txt_note_reset.setVisibility(View.VISIBLE);
                    } else {
                        txt_note_reset.setVisibility(View.GONE);
                    }
                }
            });

            // Clearing the text fires the note watcher, which then hides the icon and sets
            // changed.
            txt_note_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txt_note.setText("");
                }
            });
        }

        //gibt die Gesamtdauer aller Todos des im Spinner ausgewaehlten Projekts zurueck
        private int getTodoDauer(){
            int taskduration = 0;
            long projekt_id = todo_projektespinner.getSelectedItemId();
            Cursor todos = TableTodos.getTodosFromProjekt(projekt_id, Todo.Status.ALLE, "" );
            // An empty cursor, for example with no project selected, gives 0.
            while(todos.moveToNext()){
                taskduration += todos.getInt(5);
            }
            return taskduration;
        }

        //Daten laden
        private void initData() {
            if (activity.todoID != -1) {
                Todo todo = TableTodos.getTodo(activity.todoID);

                //Defaultfokus auf OK-Button setzen, wenn ein ToDo angezeigt wird, damit der Fokus nicht auf dem DescriptionFeld liegt - Beginn
                btnOK.requestFocus();
                //Defaultfokus Ende
                edt_todoName.setText(todo.getName());
                edt_stundensatz.setText(CurrencyFormatter.format(todo.getRate()));
                // The duration is set before setToDoDauerText, which formats calc_dauer.
                calc_dauer = todo.getCalcDauer();
                setToDoDauerText();
                todo_deadline = todo.getDeadline();
                // The dialog is given the stored deadline so that later opening and the reset icon
                // both start from it.
                dateTimeDialog.setTime(todo_deadline);
                tv_todo_deadline.setText(todo_deadline == null ? "" : todo_deadline.toShortString());
                selectProject(todo.getProjectID());
                todoComplete.setChecked(todo.getProgress() == 100);    //wenn Progress 100%, dann checken

                Cursor c = TableTasks.getAllTasks();
                while(c.moveToNext()){
                    c.getLong(0);
                }
                //Taskspinner den ausgewaehlten Task anzeigen lassen
                Task actTask = TableTasks.getTask(todo.getTaskID());
                if(actTask != null){
                    selectTask(actTask.getId());
                }
                txt_note.setText(todo.getComments());
                cb_notify.setChecked(todo.getNotify() == 1);

                // The setText calls above fire the watchers that set changed, so both flags are
                // reset afterwards to mark the loaded form as unedited.
                changed = false;
                dateTimeDialog.setValueChanged(false);
            } else {
                //Setze den Task- und Projektenspinner
                selectTask(activity.taskID);
                selectProject(activity.projectID);
            }
        }

        //Methode, um den geuebergebenen Task im Spinner auszuwaehlen
        private void selectTask(long Id) {
            for (int i = 0; i < taskAdapt.getCount(); i++) {
                if (taskAdapt.getItemId(i) == Id) {
                    todo_taskspinner.setSelection(i);
                }
            }
        }

        //Methode, um den geuebermittelten Projekt im Spinner auszuwaehlen
        private void selectProject(long projectID) {
            for (int i = 0; i < projectAdapt.getCount(); i++) {
                if (projectAdapt.getItemId(i) == projectID) {
                    todo_projektespinner.setSelection(i);
                }
            }
        }

        private void todo_erzeugen() {
            String name = String.valueOf(edt_todoName.getText());
            double rate = CurrencyFormatter.toDouble(edt_stundensatz.getText());
            if(name.equals("")){
                edt_todoName.setError(getString(R.string.EdittextPflichtError));
                edt_todoName.requestFocus();
                return;
            }
            //Ueberprueft, ob die Projektlaenge des Projekts nach dem Erstellen des Tasks ueberschritten wurde und aendert die Projektlaenge
            int tasklaenge = getTodoDauer();
            long projektID = todo_projektespinner.getSelectedItemId();
            Projekt projekt = TableProjects.getProjekt(projektID);
            if(projekt != null){
                int projektlaenge = projekt.getProjectTime();
                if(calc_dauer + tasklaenge > projektlaenge){
                    projekt.setProjectTime(calc_dauer + tasklaenge);
                    TableProjects.update(projekt);
                }
            }
            String comments = String.valueOf(txt_note.getText());
            // Checkbox states become a progress of 100 or 0 and a notify flag of 1 or 0.
            Todo todo = new Todo(todo_projektespinner.getSelectedItemId(), todo_taskspinner.getSelectedItemId(), name, rate, calc_dauer, todo_deadline,
                    todoComplete.isChecked() ? 100:0,comments, cb_notify.isChecked() ? 1:0);
            TableTodos.insert(todo);
            // Leaving happens only after the insert, so the previous screen can read the new row.
            getActivity().onBackPressed();
        }

        private void todo_bearbeiten() {
            String name = String.valueOf(edt_todoName.getText());
            if(name.equals("")){
                edt_todoName.setError(getString(R.string.EdittextPflichtError));
                return;
            }
            //Ueberprueft, ob die Projektlaenge des Projekts nach dem Erstellen des Tasks ueberschritten wurde und aendert die Projektlaenge
            Todo todo = TableTodos.getTodo(activity.todoID);
            int tasklaenge = getTodoDauer();
            long projektID = todo_projektespinner.getSelectedItemId();
            //Die gespeicherte Dauer dieses Todos ist in seinem Projekt schon mitgezaehlt
            if(todo.getProjectID() == projektID) tasklaenge -= todo.getCalcDauer();
            Projekt projekt = TableProjects.getProjekt(projektID);
            if(projekt != null){
                int projektlaenge = projekt.getProjectTime();
                if(calc_dauer + tasklaenge > projektlaenge){
                    projekt.setProjectTime(calc_dauer + tasklaenge);
                    TableProjects.update(projekt);
                }
            }
            double rate = CurrencyFormatter.toDouble(edt_stundensatz.getText());
            // Every field is overwritten from the form, including project and task, after the
            // project time check above has used the new project.
            todo.setProjectID(todo_projektespinner.getSelectedItemId());
            todo.setTaskID(todo_taskspinner.getSelectedItemId());
            todo.setName(name);
            todo.setRate(rate);
            todo.setCalcDauer(calc_dauer);
            todo.setDeadline(todo_deadline);
            todo.setProgress(todoComplete.isChecked() ? 100:0);
            todo.setComments(String.valueOf(txt_note.getText()));
            todo.setNotify(cb_notify.isChecked() ? 1:0);
            TableTodos.update(todo);
            getActivity().onBackPressed();
        }

        //Stellt die berechnete Dauer im Textfeld dar
        private void setToDoDauerText() {
            int ticksPerDay = TimeEdition.getPrefs().getSpArbeitseinheiten();
            // Example with ticksPerDay 8 and calc_dauer 95400: 26 whole hours give tag 3 and
            // stunden 2, and 1800 leftover seconds give minuten 30, so the field shows 3, the days
            // string, 2 Std 30 Min.
            int tag = calc_dauer / 3600 / ticksPerDay;
            int stunden =  (calc_dauer / 3600) - (tag * ticksPerDay);
            int minuten = (calc_dauer % 3600) / 60;
            // The singular string is used only when tag is exactly 1, so 0 days also uses the
            // plural.
            String tagesstring = getString(tag == 1 ? R.string.day : R.string.days);

            final String strformat = "%d %s %d Std %d Min";
            // The German locale fixes the number format; only the day word comes from resources,
            // while Std and Min are fixed in the pattern.
            String text = String.format(new Locale("de"), strformat, tag, tagesstring, stunden, minuten);
            edt_calc_dauer.setText(text);
        }
    }
}
