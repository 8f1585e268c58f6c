package de.elnobex.timeedition.filter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.SpinnerAdapter;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.adapter.NonClickableArrayadapter;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableFilter;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Filter;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.record.RecordActivity;
import de.elnobex.timeedition.utilities.CustomDateTimeDialog;
import de.elnobex.timeedition.utilities.NoDefaultSpinner;

import java.text.ParseException;

public class FilterActivity extends AppCompatActivity {

    private Button btn_ok, btn_abbrechen;
    private LinearLayout btn_reset, btn_save;
    private ImageView filter_kunde, filter_projekt, filter_taetigkeit, filter_todo, filter_zeit_von, filter_zeit_bis, filter_zeit_relativ;
    private NoDefaultSpinner sProjekt, sTasks, sToDo, sKunde, sZeitRelativ;

    /**
     * Cursors behind the entity spinners, assigned only when their table has rows; if a table is
     * empty, a one-entry placeholder adapter is used instead and the field stays unassigned.
     */
    private Cursor project, customer, task, todo;

    private SimpleCursorAdapter projectAdapt, customerAdapt, taskAdapt, todoAdapt;

    private Button btn_anfangsdatum, btn_enddatum;
    /**
     * Parsed from/to dates; null means no date is set, and the matching button then shows an empty
     * label.
     */
    private Timestamp anfangsdatum, enddatum;
    /**
     * Date pickers built in setZeitraumSpinner(); the button listeners in initActions() call
     * show() on them, so they must exist before any click.
     */
    private CustomDateTimeDialog anfangsdatumPicker, enddatumPicker;

    /**
     * Save dialog, created anew on every saveFilter() call and kept here so that its buttons can
     * cancel it.
     */
    private Dialog dialog;

    /**
     * Snapshot of every filter pref, taken by initCache() and written back by cache() when the
     * user cancels or presses Back.
     */
    private long cCustomerFilterID, cProjectFilterID, cTaskFilterID, cTodoFilterID;
    private int cZeitRelativFilterPos;
    private String cZeitFilterVon, cZeitFilterBis;
    private boolean cIsCustomerFilterActive, cIsProjectFilterActive, cIsTaskFilterActive, cIsTodoFilterActive, cIsZeitFilterRelativActive, cIsZeitFilterVonActive, cIsZeitFilterBisActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, adapters and restored selections are set up before any listener is attached,
        // because the listeners use the views and date pickers that initComponents() creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aufnahmefilter);
        initComponents();
        initActions();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: all filter prefs return to the values captured by initCache()
        // before the activity closes.
        cache();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so no options menu opens on this screen; onKeyUp
        // does the same so that neither half of the key press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Paired with onKeyDown, so the release of the menu key is swallowed as well.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    private void initComponents() {

        // The custom bar from the layout is coloured and the support action bar is hidden, so only
        // the layout's own bar shows.
        findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
        getSupportActionBar().hide();

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_abbrechen = (Button) findViewById(R.id.btn_abbrechen);
        btn_reset = (LinearLayout) findViewById(R.id.btn_reset);
        btn_save = (LinearLayout) findViewById(R.id.btn_save);

        filter_kunde = (ImageView) findViewById(R.id.filter_kunde);
        filter_projekt = (ImageView) findViewById(R.id.filter_projekt);
        filter_taetigkeit = (ImageView) findViewById(R.id.filter_taetigkeit);
        filter_todo = (ImageView) findViewById(R.id.filter_todo);
        filter_zeit_von = (ImageView) findViewById(R.id.filter_zeit_von);
        filter_zeit_bis = (ImageView) findViewById(R.id.filter_zeit_bis);
        btn_anfangsdatum = (Button) findViewById(R.id.filter_btn_anfangsdatum);
        btn_enddatum = (Button) findViewById(R.id.filter_btn_enddatum);
        filter_zeit_relativ = (ImageView) findViewById(R.id.filter_zeit_relativ);

        // Must run after the two date buttons are looked up, because it writes their labels, and
        // before initActions(), because it creates the pickers those buttons open.
        setZeitraumSpinner();

        sKunde = (NoDefaultSpinner) findViewById(R.id.aufnahme_kundenspinner);
        sProjekt = (NoDefaultSpinner) findViewById(R.id.aufnahme_projektespinner);
        sTasks = (NoDefaultSpinner) findViewById(R.id.aufnahme_taskspinner);
        sToDo = (NoDefaultSpinner) findViewById(R.id.aufnahme_todospinner);

        sZeitRelativ = (NoDefaultSpinner) findViewById(R.id.filter_btn_zeitraum_relativ);

        // Maps the single "name" column of each cursor onto the standard text1 view of the spinner
        // row layout.
        int[] textToLoad = new int[]
                {
                        android.R.id.text1
                };

        // Kunden in den Spinner laden
        if (TableCustomers.getKundenCursor().getCount() == 0) {
            // With no customers, the spinner gets a single placeholder string, so no real customer
            // ID can be selected.
            String[] text = new String[1];
            text[0] = getString(R.string.no_customer_available);

            sKunde.setAdapter(new NonClickableArrayadapter(FilterActivity.this, android.R.layout.simple_spinner_item, text));

        } else {
            // Each row of the cursor becomes one spinner entry, and SimpleCursorAdapter reports
            // that row's _id as the item ID, which is what onItemSelected later stores as the
            // customer filter ID.
            customer = TableCustomers.getKundenCursor();

            customerAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, customer, new String[]
                    {
                            "name"
                    }, textToLoad);
            customerAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sKunde.setAdapter(customerAdapt);
        }

        // Das Projekt Array dem Adapter beipacken, wenn im Kunden Spinner ein
        // Name ausgewaehlt wird.
        setProjectAdapter(TimeEdition.getPrefs().getCustomerFilterID());


        // Tasks in den Spinner laden
        if (TableTasks.getAllTasks().getCount() == 0) {
            // Placeholder text when there are no tasks, built the same way as for customers.
            String[] text = new String[1];
            text[0] = getString(R.string.no_task_available);

            sTasks.setAdapter(new NonClickableArrayadapter(FilterActivity.this, android.R.layout.simple_spinner_item, text));

        } else {
            // The task spinner is filled from getTaskCursor(true, ""), which is a different query
            // from the getAllTasks() call used for the emptiness test above.
            task = TableTasks.getTaskCursor(true, "");

            taskAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, task, new String[]
                    {
                            "name"
                    }, textToLoad);
            taskAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sTasks.setAdapter(taskAdapt);
        }

        // ToDos in den Spinner laden
        if (TableTodos.getAllTodos(Todo.Status.ALLE, "").getCount() == 0) {
            String[] text = new String[1];
            text[0] = getString(R.string.no_todo_available);

            sToDo.setAdapter(new NonClickableArrayadapter(FilterActivity.this, android.R.layout.simple_spinner_item, text));

        } else {
            todo = TableTodos.getAllTodos(Todo.Status.ALLE, "");

            todoAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, todo, new String[]
                    {
                            "name"
                    }, textToLoad);
            todoAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sToDo.setAdapter(todoAdapt);
        }

        // Zeiträume
        // laden
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(FilterActivity.this, android.R.layout.simple_list_item_1, TimeEdition.getInstance().zeit_relativ_list);
        // The period names come from the application instance's zeit_relativ_list, so a spinner
        // position is an index into that list.
        sZeitRelativ.setAdapter(arrayAdapter1);
        // Restores the stored period position; the relative listener returns early when the
        // selected position equals the stored one, so this restore does not switch the date
        // filters off.
        sZeitRelativ.setSelection(TimeEdition.getPrefs().getZeitRelativFilterPos());

        // Die Filterspinner initialisieren, wenn Filter schon mal verwendet
        // wurde

        // Kundenfilter
        if (TimeEdition.getPrefs().getCustomerFilterID() != -1) {
            // Finds the stored customer ID by a linear scan over the adapter's item IDs and
            // selects that position; for example, with rows whose IDs are 4, 9 and 12 and a stored
            // ID of 9, position 1 is selected. If no row matches, the selection is left unchanged.
            SpinnerAdapter customerArray = sKunde.getAdapter();
            for (int i = 0; i < customerArray.getCount(); i++) {
                if (customerArray.getItemId(i) == TimeEdition.getPrefs().getCustomerFilterID()) {
                    sKunde.setSelection(i);
                    break;
                }
            }
        }

        // Runs the same search for the stored project ID against the project adapter that
        // setProjectAdapter() installed above.
        loadProjectFilterItem();

        // Tätigkeitenfilter
        if (TimeEdition.getPrefs().getTaskFilterID() != -1) {
            // Same ID-to-position search for the stored task filter.
            SpinnerAdapter taskArray = sTasks.getAdapter();
            for (int i = 0; i < taskArray.getCount(); i++) {
                if (taskArray.getItemId(i) == TimeEdition.getPrefs().getTaskFilterID()) {
                    sTasks.setSelection(i);
                    break;
                }
            }
        }

        // ToDo
        if (TimeEdition.getPrefs().getTodoFilterID() != -1) {
            SpinnerAdapter todoArray = sToDo.getAdapter();
            for (int i = 0; i < todoArray.getCount(); i++) {
                if (todoArray.getItemId(i) == TimeEdition.getPrefs().getTodoFilterID()) {
                    sToDo.setSelection(i);
                    break;
                }
            }
        }

        // The icons are drawn from the prefs flags, which setProjectAdapter() may already have
        // changed above.
        initIcons();
        // The snapshot is taken last, so it already includes any project filter that
        // setProjectAdapter() cleared because the project belongs to another customer.
        initCache();
    }

    /**
     * Selects the spinner position whose item ID equals the stored project filter ID; it does
     * nothing when the stored ID is -1 or when no entry matches.
     */
    private void loadProjectFilterItem() {
        if (TimeEdition.getPrefs().getProjectFilterID() != -1L) {
            SpinnerAdapter projectArray = sProjekt.getAdapter();
            for (int i = 0; i < projectArray.getCount(); i++) {
                if (projectArray.getItemId(i) == TimeEdition.getPrefs().getProjectFilterID()) {
                    sProjekt.setSelection(i);
                    break;
                }
            }
        }
    }

    private void initActions() {
        // Each entity spinner listener follows the same pattern: when the selected ID differs from
        // the stored one, it stores the ID, sets the active flag to whether the ID is not -1, and
        // redraws the icons.
        sKunde.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                // The ID comparison keeps the callback for an already stored selection from doing
                // anything, so restoring a selection does not rebuild the project list or touch
                // the flags.
                if (TimeEdition.getPrefs().getCustomerFilterID() != id) {
                    TimeEdition.getPrefs().setCustomerFilterID(id);
                    TimeEdition.getPrefs().setCustomerFilterActive(!(id == -1));
                    // A new customer rebuilds the project spinner for that customer, which can
                    // also clear a project filter that belonged to a different customer.
                    setProjectAdapter(id);
                    initIcons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sProjekt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                // Only the project ID and its flag change; the customer filter is left as it is.
                if (TimeEdition.getPrefs().getProjectFilterID() != id) {
                    TimeEdition.getPrefs().setProjectFilterID(id);
                    TimeEdition.getPrefs().setProjectFilterActive(!(id == -1));
                    initIcons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sTasks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                // Stores a changed task selection and turns the task filter on unless the ID is
                // -1.
                if (TimeEdition.getPrefs().getTaskFilterID() != id) {
                    TimeEdition.getPrefs().setTaskFilterID(id);
                    TimeEdition.getPrefs().setTaskFilterActive(!(id == -1));
                    initIcons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sToDo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                if (TimeEdition.getPrefs().getTodoFilterID() != id) {
                    TimeEdition.getPrefs().setTodoFilterID(id);
                    TimeEdition.getPrefs().setTodoFilterActive(!(id == -1));
                    initIcons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sZeitRelativ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                // The relative period and the absolute from/to dates exclude each other. Choosing
                // a period switches off both date filters, though their stored dates are kept.
                // As with the other spinners, the callback for the stored position (the restore
                // in initComponents) changes nothing.
                if (TimeEdition.getPrefs().getZeitRelativFilterPos() == pos)
                    return;
                TimeEdition.getPrefs().setZeitRelativFilterPos(pos);
                TimeEdition.getPrefs().setZeitFilterRelativActive(true);
                TimeEdition.getPrefs().setZeitFilterVonActive(false);
                TimeEdition.getPrefs().setZeitFilterBisActive(false);
                initIcons();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_anfangsdatum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dismiss listener is attached on every click, replacing the previous one;
                // dismissal comes after show() returns, so the listener is in place in time.
                anfangsdatumPicker.show();
                anfangsdatumPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A null time from the picker clears the start date: the label becomes
                        // empty and the from-filter is switched off.
                        anfangsdatum = anfangsdatumPicker.getTime();
                        btn_anfangsdatum.setText(anfangsdatum == null ? "" : anfangsdatum.toShortString());

                        TimeEdition.getPrefs().setZeitFilterVonActive(!(anfangsdatum == null));
                        // Picking a start date always switches the relative period off, because
                        // the two kinds of time filter exclude each other.
                        TimeEdition.getPrefs().setZeitFilterRelativActive(false);
                        // The date is stored as its string form, or "'%'" for no date.
                        // setZeitraumSpinner() strips single quotes from the stored text before
                        // parsing it back.
                        TimeEdition.getPrefs().setZeitFilterVon(anfangsdatum == null ? "'%'" : String.valueOf(anfangsdatum));

                        initIcons();
                    }
                });
            }
        });

        btn_enddatum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                enddatumPicker.show();
                enddatumPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Mirrors the start-date handler: a null time clears the end date and
                        // switches the to-filter off.
                        enddatum = enddatumPicker.getTime();
                        btn_enddatum.setText(enddatum == null ? "" : enddatum.toShortString());

                        TimeEdition.getPrefs().setZeitFilterBisActive(!(enddatum == null));
                        TimeEdition.getPrefs().setZeitFilterRelativActive(false);
                        // The same "'%'" marker stands for no end date, and it is what the to-icon
                        // handler and setZeitraumSpinner() test for.
                        TimeEdition.getPrefs().setZeitFilterBis(enddatum == null ? "'%'" : String.valueOf(enddatum));

                        initIcons();
                    }
                });
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The prefs already hold every edit, so OK only notifies RecordActivity's two
                // static list adapters so that they redraw with the new filter, then closes
                // without restoring the snapshot.
                RecordActivity.expListAdapter1.notifyDataSetChanged();
                RecordActivity.expListAdapter2.notifyDataSetChanged();
                finish();
            }
        });

        btn_abbrechen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel writes the snapshot back before closing, undoing every change made on
                // this screen.
                cache();
                finish();
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reset takes effect in the prefs at once, and a later Cancel does not undo it,
                // because resetting retakes the snapshot.
                resetFilter();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the dialog that writes the current prefs into one of five filter slots.
                saveFilter();
            }
        });

        // Icons der Filter
        filter_kunde.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping an active customer icon turns the filter off and shows all projects
                // again; the customer ID stays stored, so a second tap turns it back on with the
                // same customer.
                if (TimeEdition.getPrefs().isCustomerFilterActive()) {
                    TimeEdition.getPrefs().setCustomerFilterActive(false);
                    setProjectAdapter(-1);
                } else {
                    // The filter can only be switched on once a customer has been chosen; with ID
                    // -1 the tap just redraws the icons.
                    if (TimeEdition.getPrefs().getCustomerFilterID() != -1) {
                        TimeEdition.getPrefs().setCustomerFilterActive(true);
                        setProjectAdapter(TimeEdition.getPrefs().getCustomerFilterID());
                    }
                }

                initIcons();
            }
        });

        filter_projekt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turns the project filter off or, if a project ID is stored, back on; the stored
                // ID itself is never changed here.
                if (TimeEdition.getPrefs().isProjectFilterActive()) {
                    TimeEdition.getPrefs().setProjectFilterActive(false);
                } else {
                    if (TimeEdition.getPrefs().getProjectFilterID() != -1) {
                        TimeEdition.getPrefs().setProjectFilterActive(true);
                    }
                }

                initIcons();
            }
        });

        filter_taetigkeit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same on/off toggle for the task filter, guarded by a stored task ID.
                if (TimeEdition.getPrefs().isTaskFilterActive()) {
                    TimeEdition.getPrefs().setTaskFilterActive(false);
                } else {
                    if (TimeEdition.getPrefs().getTaskFilterID() != -1) {
                        TimeEdition.getPrefs().setTaskFilterActive(true);
                    }
                }

                initIcons();
            }
        });

        filter_todo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (TimeEdition.getPrefs().isTodoFilterActive()) {
                    TimeEdition.getPrefs().setTodoFilterActive(false);
                } else {
                    if (TimeEdition.getPrefs().getTodoFilterID() != -1) {
                        TimeEdition.getPrefs().setTodoFilterActive(true);
                    }
                }

                initIcons();
            }
        });

        filter_zeit_von.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The from-date filter can only be switched on when a date is stored, meaning the
                // stored text is not the "'%'" marker.
                if (TimeEdition.getPrefs().isZeitFilterVonActive()) {
                    TimeEdition.getPrefs().setZeitFilterVonActive(false);
                } else {
                    if (!TimeEdition.getPrefs().getZeitFilterVon().equals("'%'")) {
                        TimeEdition.getPrefs().setZeitFilterVonActive(true);
                        // Turning on an absolute date also switches the relative period off, so
                        // that the two kinds of time filter stay exclusive.
                        TimeEdition.getPrefs().setZeitFilterRelativActive(false);
                    }
                }

                initIcons();
            }
        });

        filter_zeit_bis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (TimeEdition.getPrefs().isZeitFilterBisActive()) {
                    TimeEdition.getPrefs().setZeitFilterBisActive(false);
                } else {
                    if (!TimeEdition.getPrefs().getZeitFilterBis().equals("'%'")) {
                        // Same rule for the to-date: turning it on requires a stored date and
                        // switches the relative period off.
                        TimeEdition.getPrefs().setZeitFilterBisActive(true);
                        TimeEdition.getPrefs().setZeitFilterRelativActive(false);
                    }
                }

                initIcons();
            }
        });

        filter_zeit_relativ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The relative period can only be switched on when a position is stored
                // (resetFilter() sets -1), and doing so switches both absolute date filters off.
                if (TimeEdition.getPrefs().isZeitFilterRelativActive()) {
                    TimeEdition.getPrefs().setZeitFilterRelativActive(false);
                } else {
                    if (TimeEdition.getPrefs().getZeitRelativFilterPos() != -1) {
                        TimeEdition.getPrefs().setZeitFilterRelativActive(true);
                        TimeEdition.getPrefs().setZeitFilterVonActive(false);
                        TimeEdition.getPrefs().setZeitFilterBisActive(false);
                    }
                }

                initIcons();
            }
        });
    }

    /**
     * Setzt den Projekt Adapter.
     *
     * @param customerID Die ID des aktuellen Kunden
     */
    private void setProjectAdapter(long customerID) {

        // Same column mapping as in initComponents(): the cursor's "name" column is shown in
        // text1.
        int[] textToLoad = new int[]
                {
                        android.R.id.text1
                };

        // "Alle Projekte" anzeigen
        if (customerID == -1) {
            // Falls keine Projekte vorhanden sind
            if (TableProjects.getProjekteCursor(Projekt.Status.ALLE, "")
                    .getCount() == 0) {
                // With no projects at all, a placeholder is shown; the stored project ID is left
                // unchanged in this branch.
                String[] text = new String[1];
                text[0] = getString(R.string.projectShowEmptyList);

                sProjekt.setAdapter(new NonClickableArrayadapter(
                        FilterActivity.this, android.R.layout.simple_spinner_item,
                        text));
                // Redraws the icons so that they match the prefs after the adapter swap.
                initIcons();

            } else {
                // The unrestricted list holds projects of every status and every customer.
                project = TableProjects.getProjekteCursor(
                        Projekt.Status.ALLE, "");

                projectAdapt = new SimpleCursorAdapter(this,
                        android.R.layout.simple_spinner_item, project,
                        new String[]{"name"}, textToLoad);
                projectAdapt
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sProjekt.setAdapter(projectAdapt);

                // Reselects the stored project in the new list, which matters when the customer
                // filter is being switched off.
                loadProjectFilterItem();
            }


        }
        // Projekte die für den bestimmten Kunden erstellt wurden anzeigen
        else {
            // Wenn das Projekt Array eines Kunden leer ist wird das hier
            // abgefangen
            if (TableProjects.getProjekteCursor(Projekt.Status.ALLE, customerID, "")
                    .getCount() == 0) {
                String[] text = new String[1];
                text[0] = getString(R.string.projectShowEmptyList);

                sProjekt.setAdapter(new NonClickableArrayadapter(
                        FilterActivity.this, android.R.layout.simple_spinner_item,
                        text));
                // Wird in den Filter gesetzt, damit keine alten Filtereinträge
                // gespeichert sind
                TimeEdition.getPrefs().setProjectFilterID(-1);
                // Together with the ID reset above, this ensures that a project from another
                // customer cannot stay active while the chosen customer has no projects.
                TimeEdition.getPrefs().setProjectFilterActive(false);
                initIcons();
            }
            // Projekt Array füllen
            else {
                // The list holds only the projects of the given customer, again of every status.
                project = TableProjects.getProjekteCursor(Projekt.Status.ALLE,
                        customerID, "");

                // Wenn vorher das Projekt aus einem anderen Kunden
                // ausgewählt wurde
                Projekt projekt = TableProjects.getProjekt(TimeEdition.getPrefs().getProjectFilterID());
                // If the stored project belongs to another customer, the project filter is
                // cleared; for example, with customer 5 chosen and a stored project owned by
                // customer 3, the ID becomes -1 and the flag false. When no project is found for
                // the stored ID (null), nothing changes.
                if (projekt != null) {
                    if (projekt.getCustomerID() != customerID) {
                        TimeEdition.getPrefs().setProjectFilterID(-1);
                        TimeEdition.getPrefs().setProjectFilterActive(false);
                    }
                }

                projectAdapt = new SimpleCursorAdapter(this,
                        android.R.layout.simple_spinner_item, project,
                        new String[]{"name"}, textToLoad);
                projectAdapt
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // In this branch the stored project is not reselected here; initComponents() does
                // that by calling loadProjectFilterItem() afterwards.
                sProjekt.setAdapter(projectAdapt);
                initIcons();
            }
        }

    }

    /**
     * Cacht alle Filterwerte, damit diese bei der Kaenzelaktion rückgängig
     * gemacht werden können
     */
    private void initCache() {
        // Called at the end of initComponents(), so it runs when the screen opens and again after
        // every reset.
        cCustomerFilterID = TimeEdition.getPrefs().getCustomerFilterID();
        cProjectFilterID = TimeEdition.getPrefs().getProjectFilterID();
        cTaskFilterID = TimeEdition.getPrefs().getTaskFilterID();
        cTodoFilterID = TimeEdition.getPrefs().getTodoFilterID();
        cZeitRelativFilterPos = TimeEdition.getPrefs().getZeitRelativFilterPos();
        cZeitFilterVon = TimeEdition.getPrefs().getZeitFilterVon();
        cZeitFilterBis = TimeEdition.getPrefs().getZeitFilterBis();
        cIsCustomerFilterActive = TimeEdition.getPrefs().isCustomerFilterActive();
        cIsProjectFilterActive = TimeEdition.getPrefs().isProjectFilterActive();
        cIsTaskFilterActive = TimeEdition.getPrefs().isTaskFilterActive();
        cIsTodoFilterActive = TimeEdition.getPrefs().isTodoFilterActive();
        cIsZeitFilterRelativActive = TimeEdition.getPrefs().isZeitFilterRelativActive();
        cIsZeitFilterVonActive = TimeEdition.getPrefs().isZeitFilterVonActive();
        cIsZeitFilterBisActive = TimeEdition.getPrefs().isZeitFilterBisActive();
    }

    /**
     * Stellt alle Filterwerte aus dem Cache wieder her
     */
    private void cache() {
        // Writes every snapshot value back into the prefs; it is reached only through Cancel and
        // Back, not through OK.
        TimeEdition.getPrefs().setCustomerFilterID(cCustomerFilterID);
        TimeEdition.getPrefs().setProjectFilterID(cProjectFilterID);
        TimeEdition.getPrefs().setTaskFilterID(cTaskFilterID);
        TimeEdition.getPrefs().setTodoFilterID(cTodoFilterID);
        TimeEdition.getPrefs().setZeitRelativFilterPos(cZeitRelativFilterPos);
        TimeEdition.getPrefs().setZeitFilterVon(cZeitFilterVon);
        TimeEdition.getPrefs().setZeitFilterBis(cZeitFilterBis);
        TimeEdition.getPrefs().setCustomerFilterActive(cIsCustomerFilterActive);
        TimeEdition.getPrefs().setProjectFilterActive(cIsProjectFilterActive);
        TimeEdition.getPrefs().setTaskFilterActive(cIsTaskFilterActive);
        TimeEdition.getPrefs().setTodoFilterActive(cIsTodoFilterActive);
        TimeEdition.getPrefs().setZeitFilterVonActive(cIsZeitFilterVonActive);
        TimeEdition.getPrefs().setZeitFilterBisActive(cIsZeitFilterBisActive);
        TimeEdition.getPrefs().setZeitFilterRelativActive(cIsZeitFilterRelativActive);
    }

    private void saveFilter() {
        // A new dialog is built on each call, and the inner listeners cancel it through this
        // field.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.filtersave_dialog);
        dialog.setTitle("Filter Speichern...");

        final EditText filterName = (EditText) dialog.findViewById(R.id.filterName);
        Button abbrechen = (Button) dialog.findViewById(R.id.abbrechen);
        final Button speichern = (Button) dialog.findViewById(R.id.speichern);

        // Sets the Save button's first enabled state; from then on the TextWatcher below keeps it
        // in step with the text, so a name is always needed to save.
        if (filterName.getText().length() > 0) {
            speichern.setEnabled(true);
        } else {
            speichern.setEnabled(false);
        }

        filterName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit: an empty field disables Save.
                if (filterName.getText().length() > 0) {
                    speichern.setEnabled(true);
                } else {
                    speichern.setEnabled(false);
                }
            }
        });

        RadioButton radioSpeicher1 = (RadioButton) dialog.findViewById(R.id.filter_speicher1);
        RadioButton radioSpeicher2 = (RadioButton) dialog.findViewById(R.id.filter_speicher2);
        RadioButton radioSpeicher3 = (RadioButton) dialog.findViewById(R.id.filter_speicher3);
        RadioButton radioSpeicher4 = (RadioButton) dialog.findViewById(R.id.filter_speicher4);
        RadioButton radioSpeicher5 = (RadioButton) dialog.findViewById(R.id.filter_speicher5);

        // Each of the five slots is labelled with its stored name, looked up by slot number 1 to
        // 5.
        String speicher1Name = TableFilter.getName(1);
        String speicher2Name = TableFilter.getName(2);
        String speicher3Name = TableFilter.getName(3);
        String speicher4Name = TableFilter.getName(4);
        String speicher5Name = TableFilter.getName(5);

        radioSpeicher1.setText(speicher1Name);
        radioSpeicher2.setText(speicher2Name);
        radioSpeicher3.setText(speicher3Name);
        radioSpeicher4.setText(speicher4Name);
        radioSpeicher5.setText(speicher5Name);

        // A one-element array, because the anonymous listeners below can only capture effectively
        // final locals but still need to update the chosen slot.
        final int[] slot = new int[1];

        // Ersten freien Speicher vorauswählen, sonst den letzten
        if (radioSpeicher1.getText().equals("")) {
            // Preselects the first slot whose label is empty. For example, with slots 1 and 2
            // named and slot 3 empty, slot 3 is checked and slot[0] is 3; when all five are named,
            // slot 5 is chosen and would be overwritten.
            radioSpeicher1.setChecked(true);
            slot[0] = 1;
        } else if (radioSpeicher2.getText().equals("")) {
            radioSpeicher2.setChecked(true);
            slot[0] = 2;
        } else if (radioSpeicher3.getText().equals("")) {
            radioSpeicher3.setChecked(true);
            slot[0] = 3;
        } else if (radioSpeicher4.getText().equals("")) {
            radioSpeicher4.setChecked(true);
            slot[0] = 4;
        } else {
            radioSpeicher5.setChecked(true);
            slot[0] = 5;
        }

        // Each radio listener records its slot number when it becomes checked; unchecking is
        // ignored, since another button's listener then reports the new slot.
        radioSpeicher1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    slot[0] = 1;
            }
        });

        radioSpeicher2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    slot[0] = 2;
            }
        });

        radioSpeicher3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    slot[0] = 3;
            }
        });

        radioSpeicher4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    slot[0] = 4;
            }
        });

        radioSpeicher5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    slot[0] = 5;
            }
        });

        speichern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The length check is repeated here, so an empty name never reaches Filter.neu.
                if (filterName.getText().length() > 0) {
                    // The values come from the prefs, which already contain this screen's unsaved
                    // edits, so the saved filter matches what is shown rather than the snapshot
                    // taken when the screen opened.
                    long cCustomerFilterID = TimeEdition.getPrefs().getCustomerFilterID();
                    long cProjectFilterID = TimeEdition.getPrefs().getProjectFilterID();
                    long cTaskFilterID = TimeEdition.getPrefs().getTaskFilterID();
                    long cTodoFilterID = TimeEdition.getPrefs().getTodoFilterID();
                    int cZeitRelativFilterPos = TimeEdition.getPrefs().getZeitRelativFilterPos();
                    String cZeitFilterVon = TimeEdition.getPrefs().getZeitFilterVon();
                    String cZeitFilterBis = TimeEdition.getPrefs().getZeitFilterBis();
                    // The flags are passed to Filter.neu as 1 for active and 0 for inactive.
                    int cIsCustomerFilterActive = TimeEdition.getPrefs().isCustomerFilterActive() ? 1 : 0;
                    int cIsProjectFilterActive = TimeEdition.getPrefs().isProjectFilterActive() ? 1 : 0;
                    int cIsTaskFilterActive = TimeEdition.getPrefs().isTaskFilterActive() ? 1 : 0;
                    int cIsTodoFilterActive = TimeEdition.getPrefs().isTodoFilterActive() ? 1 : 0;
                    int cIsZeitFilterRelativActive = TimeEdition.getPrefs().isZeitFilterRelativActive() ? 1 : 0;
                    int cIsZeitFilterVonActive = TimeEdition.getPrefs().isZeitFilterVonActive() ? 1 : 0;
                    int cIsZeitFilterBisActive = TimeEdition.getPrefs().isZeitFilterBisActive() ? 1 : 0;
                    // Filter.neu takes the IDs as int, so each long ID is narrowed by the cast;
                    // the -1 meaning no selection stays -1.
                    Filter.neu(slot[0], filterName.getText().toString(), (int) cCustomerFilterID, cIsCustomerFilterActive, (int) cProjectFilterID, cIsProjectFilterActive, (int) cTaskFilterID, cIsTaskFilterActive, (int) cTodoFilterID, cIsTodoFilterActive, cZeitFilterVon, cIsZeitFilterVonActive, cZeitFilterBis, cIsZeitFilterBisActive, cZeitRelativFilterPos, cIsZeitFilterRelativActive);
                }

                // The dialog closes after Save whether or not anything was written.
                dialog.cancel();
            }
        });

        abbrechen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Zeigt die entsprechenden Filterzustände an
     */
    private void initIcons() {
        // Each icon shows its active drawable when the matching prefs flag is set and its plain
        // drawable otherwise.
        if (TimeEdition.getPrefs().isCustomerFilterActive()) {
            filter_kunde.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_kunde_aktiv));
        } else {
            filter_kunde.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_kunde));
        }

        if (TimeEdition.getPrefs().isProjectFilterActive()) {
            filter_projekt.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_projekt_aktiv));
        } else {
            filter_projekt.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_projekt));
        }

        if (TimeEdition.getPrefs().isTaskFilterActive()) {
            filter_taetigkeit.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_filter_taetigkeit_aktiv));
        } else {
            filter_taetigkeit.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_filter_taetigkeit));
        }

        if (TimeEdition.getPrefs().isTodoFilterActive()) {
            filter_todo.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_todo_aktiv));
        } else {
            filter_todo.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_todo));
        }

        // The three time icons influence each other: an active from- or to-filter draws the
        // relative icon as inactive, and the relative block runs last.
        if (TimeEdition.getPrefs().isZeitFilterVonActive()) {
            filter_zeit_von.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit_aktiv));
            filter_zeit_relativ.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        } else {
            filter_zeit_von.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        }

        if (TimeEdition.getPrefs().isZeitFilterBisActive()) {
            filter_zeit_bis.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit_aktiv));
            filter_zeit_relativ.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        } else {
            filter_zeit_bis.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        }

        // Because this block runs last, an active relative period draws the from- and to-icons as
        // inactive, even if their own flags are set.
        if (TimeEdition.getPrefs().isZeitFilterRelativActive()) {
            filter_zeit_relativ.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit_aktiv));
            filter_zeit_von.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
            filter_zeit_bis.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        } else {
            filter_zeit_relativ.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_zeit));
        }

    }

    private void setZeitraumSpinner() {
        // The stored dates are text, and "'%'" means no date.
        String start = TimeEdition.getPrefs().getZeitFilterVon();
        String ende = TimeEdition.getPrefs().getZeitFilterBis();
        anfangsdatum = null;
        enddatum = null;
        try {
            // Single quotes are removed before parsing. Both parses share one try block, so if the
            // start date throws, the end date is not parsed and both labels stay empty.
            if (!start.equals("'%'"))
                anfangsdatum = new Timestamp(start.replace("'", ""));
            if (!ende.equals("'%'"))
                enddatum = new Timestamp(ende.replace("'", ""));
        } catch (ParseException e) {
            // Ungültiges Datum: Feld bleibt leer
        }

        // A null date leaves the button label empty; otherwise the label shows the date's short
        // form.
        btn_anfangsdatum.setText(anfangsdatum == null ? "" : anfangsdatum.toShortString());
        btn_enddatum.setText(enddatum == null ? "" : enddatum.toShortString());

        // The pickers are recreated each time this runs, including after a reset; each is titled
        // with its own string resource.
        anfangsdatumPicker = new CustomDateTimeDialog(this, getString(R.string.choose_startdate));
        enddatumPicker = new CustomDateTimeDialog(this, getString(R.string.choose_enddate));
    }

    /**
     * Setzt alle Filter auf initialwerte/false
     */
    private void resetFilter() {
        // Every ID and the period position go back to -1, every flag to false, and both dates to
        // the "'%'" marker.
        TimeEdition.getPrefs().setCustomerFilterID(-1);
        TimeEdition.getPrefs().setProjectFilterID(-1);
        TimeEdition.getPrefs().setTaskFilterID(-1);
        TimeEdition.getPrefs().setTodoFilterID(-1);
        TimeEdition.getPrefs().setZeitRelativFilterPos(-1);
        TimeEdition.getPrefs().setCustomerFilterActive(false);
        TimeEdition.getPrefs().setProjectFilterActive(false);
        TimeEdition.getPrefs().setTaskFilterActive(false);
        TimeEdition.getPrefs().setTodoFilterActive(false);
        TimeEdition.getPrefs().setZeitFilterVonActive(false);
        TimeEdition.getPrefs().setZeitFilterBisActive(false);
        TimeEdition.getPrefs().setZeitFilterRelativActive(false);
        TimeEdition.getPrefs().setZeitFilterVon("'%'");
        TimeEdition.getPrefs().setZeitFilterBis("'%'");

        // Rebuilding re-queries all lists, rebinds the adapters, relabels the date buttons and
        // retakes the snapshot in initCache(), so a later Cancel returns to these reset values.
        // initActions() attaches new listeners to the rebuilt views.
        initComponents();
        initActions();
        initIcons();
    }
}
