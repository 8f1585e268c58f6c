/*
 * Screen for creating a new project or editing a stored one, chosen by the "action", "projectID",
 * "customerID" and "inactive" intent extras. onCreate must run initComponents, initActions and
 * initData in that order: the last needs the deadline dialog and customer adapter built by the
 * first, and its setText calls fire the listeners set by the second. The state shared across these
 * steps is projektTime (the planned duration in seconds, set by the duration dialog and cleared by
 * its reset icon) and dateTimeDialog (the holder of the deadline). The OK button sends the form to
 * projekt_erzeugen or projekt_bearbeiten. Each may write a calendar entry and then stores the
 * project through Projekt.
 */
package de.elnobex.timeedition.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.utilities.CustomAlertDialog;
import de.elnobex.timeedition.utilities.CustomDateTimeDialog;

import java.util.Locale;

public class ProjectCreate extends AppCompatActivity {

    private final TimeEdition app = TimeEdition.getInstance();
    private Button btnOK;
    private Button btnAbbrechen;
    private EditText edt_projektDauer;
    private ImageView projekt_dauer_reset;
    private EditText project_name;
    private CheckBox projekt_beendet;
    private boolean inactive;
    /**
     * Mode of the screen; it stays null if the intent carries no extras, and then neither the
     * title nor the save branch runs.
     */
    private projectactions action;
    private CheckBox project_notify;
    private CustomDateTimeDialog dateTimeDialog;
    private EditText project_deadline;
    private Spinner sKunde;
    private SimpleCursorAdapter customerAdapt;
    private ImageView project_deadline_reset;
    private EditText txt_note;
    private ImageView txt_note_reset;
    /**
     * Planned project duration in seconds; 0 means no duration and shows as an empty field.
     */
    private int projektTime = 0;
    private final boolean workday = true;
    private CustomAlertDialog timedialog;
    /**
     * -1 means no stored project, so initData loads nothing.
     */
    private long projectID = -1;
    /**
     * Row id used to preselect the customer spinner; it is overwritten with the spinner selection
     * when a new project is saved.
     */
    private long customerID = -1;

    public enum projectactions {
        bearbeiten, neu
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projekte_erzeugen);
        getSupportActionBar().hide();

        // Recieve data from previous activity
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The extra is read back with a cast, so the caller has to put a projectactions value
            // under "action".
            action = (projectactions) extras.get("action");
            inactive = intent.getBooleanExtra("inactive", false);
            projectID = intent.getLongExtra("projectID", -1);
            customerID = intent.getLongExtra("customerID", -1);
        }

        // Order matters: the views and dialogs must exist before listeners are attached, and the
        // listeners must exist before initData fills the fields.
        initComponents();
        initActions();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true on both key down and key up consumes the menu key, so no options menu
        // opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initComponents() {
        txt_note = findViewById(R.id.txt_note);
        txt_note_reset = findViewById(R.id.txt_note_reset);
        txt_note_reset.setVisibility(View.GONE);

        project_deadline = findViewById(R.id.project_deadline);
        project_notify = findViewById(R.id.projekt_erinnerungen);
        project_name = findViewById(R.id.edt_projektname);
        InputMethodManager imm;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(project_name, InputMethodManager.SHOW_IMPLICIT);
        projekt_beendet = findViewById(R.id.projekt_abgeschlossen);
        // This only seeds the checkbox from the extra; initData overrides it from the stored
        // status when a project id is given.
        projekt_beendet.setChecked(inactive);
        projekt_beendet
                .setVisibility((action == projectactions.neu) ? View.GONE : View.VISIBLE);
        findViewById(R.id.cActionBar).setBackgroundColor(
                getResources().getColor(R.color.pallet_gray_actionbar));

        edt_projektDauer = findViewById(R.id.edt_projectdauer);
        btnOK = findViewById(R.id.cBtnOK);
        btnOK.setTextColor(getResources().getColor(R.color.inactive_felder));
        // For a new project OK starts disabled and greyed, and the name watcher enables it. For an
        // edit it starts enabled, and filling the name in initData fires the watcher, which turns
        // the text white.
        btnOK.setEnabled(action != projectactions.neu);
        btnAbbrechen = findViewById(R.id.cBtnAbbrechen);
        sKunde = findViewById(R.id.projekt_sKunde);
        int[] toArray = new int[] {android.R.id.text1};
        String strQuery = "";
        // SimpleCursorAdapter needs an _id column, so getItemId on the adapter and
        // getSelectedItemId on the spinner return customer row ids; initData and both save methods
        // depend on this.
        Cursor kunden = TableCustomers.getKundenCursor(1, strQuery);
        // Spinner belegen
        customerAdapt = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
                kunden, new String[] {"name"}, toArray);
        customerAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sKunde.setAdapter(customerAdapt);

        // datepicker deadline
        dateTimeDialog = new CustomDateTimeDialog(this, getString(R.string.give_project_deadline));

        // Löschbuttoms
        project_deadline_reset = findViewById(R.id.projekt_deadline_reset);
        project_deadline_reset.setVisibility(View.GONE);
        projekt_dauer_reset = findViewById(R.id.projekt_dauer_reset);
        projekt_dauer_reset.setVisibility(View.GONE);

        // Überschrift anpassen
        TextView tv = findViewById(R.id.tv_layout_title);
        if (action == projectactions.neu) {
            tv.setText(getString(R.string.title_create_project));
        } else if (action == projectactions.bearbeiten) {
            tv.setText(getString(R.string.title_edit_project));
        }
    }

    private void initActions() {
        // A tap on the filled deadline field reopens the picker. The dismiss listener copies the
        // chosen time into the field, refreshes the duration text and shows the reset icon only
        // when a time is set.
        project_deadline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimeDialog.show();
                dateTimeDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        project_deadline.setText((dateTimeDialog.getTime() == null) ? "" : dateTimeDialog.getTime().toShortString());
                        setBtnProjektDauerText();
                        project_deadline_reset.setVisibility((dateTimeDialog.getTime() == null) ? View.GONE : View.VISIBLE);
                        dateTimeDialog.hasValueChanged();
                    }
                });
            }
        });

        // Deadline Datepicker wenn das Textfeld angetippt wird
        project_deadline.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(project_deadline.getWindowToken(), 0);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                project_deadline_reset.setVisibility(
                        (!hasFocus || (dateTimeDialog.getTime() == null)) ? View.GONE
                                : View.VISIBLE);
                if (hasFocus && String.valueOf(project_deadline.getText()).length() == 0) {
                    dateTimeDialog.show();
                    dateTimeDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            project_deadline.setText((dateTimeDialog
                                    .getTime() == null) ? ""
                                    : dateTimeDialog.getTime()
                                    .toShortString());
                            setBtnProjektDauerText();
                            project_deadline_reset.setVisibility((dateTimeDialog
                                    .getTime() == null) ? View.GONE
                                    : View.VISIBLE);
                            dateTimeDialog.hasValueChanged();
                        }
                    });
                }
            }
        });

        // Reset Buttom Deadline
        project_deadline_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the text and the dialog's time matters, because saving reads only
                // the dialog; it is marked as changed so the removal counts as an edit.
                project_deadline.setText("");
                dateTimeDialog.setTime(null);
                project_deadline_reset.setVisibility(View.GONE);
                dateTimeDialog.setValueChanged(true);
            }
        });

        // Projektdauer setzen
        edt_projektDauer.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hide keyboard
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_projektDauer.getWindowToken(), 0);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // The reset icon shows only while the duration field has focus.
                projekt_dauer_reset.setVisibility(
                        (!hasFocus) ? View.GONE : View.VISIBLE);
            }
        });

        projekt_dauer_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_projektDauer.setText("");
                projekt_dauer_reset.setVisibility(View.GONE);
                // Setting projektTime to 0 matches what setBtnProjektDauerText would show for an
                // empty duration.
                projektTime = 0;
            }
        });

        edt_projektDauer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                project_deadline.clearFocus();
                timedialog = new CustomAlertDialog(ProjectCreate.this,
                        projektTime, true);
                timedialog.setWarnText(getString(R.string.projectdauer_exceeded));
                timedialog.setSchwellwert(getTodoDauer());
                timedialog.warnung_dauer_kleiner_schwell(true);
                timedialog.setTitle(getText(R.string.projektdauer));
                timedialog.show();
                timedialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // The value read back uses the same seconds unit that
                        // setBtnProjektDauerText formats.
                        projektTime = ((CustomAlertDialog) arg0).getProjectTime();
                        setBtnProjektDauerText();
                    }
                });
            }
        });

        // Button Save Project
        btnOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A null action does nothing here, so the screen stays open.
                if (action == projectactions.neu) {
                    projekt_erzeugen();
                } else if (action == projectactions.bearbeiten) {
                    projekt_bearbeiten();
                }
            }
        });

        // Button Abbrechen
        btnAbbrechen.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // bei Namenseingabe
        project_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is usable only while the name is non-empty; this keeps projects with empty
                // names from being saved after a user edit.
                if (s.length() > 0) {
                    btnOK.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnOK.setTextColor(getResources().getColor(R.color.inactive_felder));
                }
                btnOK.setEnabled(s.length() > 0);
            }
        });

        txt_note.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The note reset icon follows the text length while typing and also on focus
                // changes below.
                if (s.length() > 0) {
                    txt_note_reset.setVisibility(View.VISIBLE);
                } else {
                    txt_note_reset.setVisibility(View.GONE);
                }
            }
        });
        txt_note.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && String.valueOf(txt_note.getText()).length() > 0) {
                    txt_note_reset.setVisibility(View.VISIBLE);
                } else {
                    txt_note_reset.setVisibility(View.GONE);
                }
            }
        });
        txt_note_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_note.setText("");
            }
        });
        // Both checkboxes have empty handlers; their states are read only when saving.
        project_notify.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

            }
        });
        projekt_beendet.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

            }
        });
    }

    private int getTodoDauer() {
        int gesamtDauer = 0;
        Cursor cRes = TableTodos.getTodosFromProjekt(projectID, Todo.Status.ALLE, "");
        while (cRes.moveToNext()) {
            gesamtDauer += cRes.getInt(5);
        }
        cRes.close();
        return gesamtDauer;
    }

    private void initData() {
        if (projectID != -1) {
            Projekt projekt = TableProjects.getProjekt(projectID);
            // projektTime is set before setBtnProjektDauerText so that the field shows the stored
            // duration.
            projektTime = projekt.getProjectTime();
            setBtnProjektDauerText();
            project_name.setText(projekt.getProjektname());
            txt_note.setText(projekt.getNote());
            // The dialog's time is the value that gets saved; the text field only shows it.
            dateTimeDialog.setTime(projekt.getDeadline());
            project_notify.setChecked((projekt.getmNotify() == 1));
            projekt_beendet.setVisibility(View.VISIBLE);
            projekt_beendet.setChecked((projekt
                    .getStatus() == Projekt.Status.ABGESCHLOSSEN));
            project_deadline.setText(
                    (projekt.getDeadline() == null) ? "" : projekt.getDeadline()
                            .toShortString());
            // Reset after loading so that the stored deadline does not count as a user change.
            dateTimeDialog.setValueChanged(false);
        }
        // Selects the spinner row whose id equals customerID. If no row matches, the spinner keeps
        // its default first row, which is then saved.
        for (int i = 0; i < customerAdapt.getCount(); i++) {
            if (customerAdapt.getItemId(i) == customerID) {
                sKunde.setSelection(i);
            }
        }
    }

    private void projekt_erzeugen() {
        // The field is overwritten with the spinner's row id before the project is built.
        customerID = sKunde.getSelectedItemId();
        String projectname = String.valueOf(project_name.getText());
        Projekt.Status status = projekt_beendet.isChecked() ? Projekt.Status.ABGESCHLOSSEN : Projekt.Status.NICHT_ABGESCHLOSSEN;
        String ntiz = String.valueOf(txt_note.getText());
        int notify = project_notify.isChecked() ? 1 : 0;
        Timestamp deadline = dateTimeDialog.getTime();
        long cal_id = -1;
        // A calendar entry is created only when a deadline exists and the deadline-export
        // preference is on; otherwise cal_id stays -1 and is stored as such.
        if ((deadline != null) && TimeEdition.getPrefs().isExportProjektDeadline()) {
            long millis = deadline.getTimeInMillis();
            String title = projectname + " " + getString(R.string.deadline);
            String beschreibung = String
                    .format(getString(R.string.calendar_notification), projectname);
            String auftraggeber = "";
            cal_id = app.addCalendarEntry(title, beschreibung, auftraggeber,
                    millis);
        }
        Projekt.neu(projectname, customerID, ntiz, deadline, projektTime, notify,
                status, cal_id);
        // Ends the activity after the insert.
        finish();
    }

    private void projekt_bearbeiten() {
        Projekt projekt = TableProjects.getProjekt(projectID);
        String projectname = String.valueOf(project_name.getText());
        // This local variable hides the field of the same name, so the field keeps the value from
        // the intent.
        long customerID = sKunde.getSelectedItemId();
        Projekt.Status status = projekt_beendet.isChecked() ? Projekt.Status.ABGESCHLOSSEN : Projekt.Status.NICHT_ABGESCHLOSSEN;
        String ntiz = String.valueOf(txt_note.getText());
        int notify = project_notify.isChecked() ? 1 : 0;
        Timestamp dead = dateTimeDialog.getTime();
        long cal_id = projekt.getCalendar_id();
        // Only an existing calendar entry (cal_id other than -1) is updated. No entry is created
        // here, and cal_id is passed on unchanged.
        if ((dead != null) && (cal_id != -1)
                && TimeEdition.getPrefs().isExportProjektDeadline()) {
            long millis = dead.getTimeInMillis();
            String title = projectname + " " + getString(R.string.deadline);
            String beschreibung = String
                    .format(getString(R.string.calendar_notification), projectname);
            String auftraggeber = "";
            app.editCalendarEntry(cal_id, title, beschreibung, auftraggeber, millis);
        }
        // dateTimeDialog.getTime() returns the same deadline as dead, so a null deadline is stored
        // when it was reset.
        projekt.aktuallisieren(projectname, customerID, ntiz, dateTimeDialog.getTime(),
                projektTime, notify, status, cal_id);
        onBackPressed();
    }

    // Wenn Projektdauer geändert wurde, Textfeld aktuallisieren
    private void setBtnProjektDauerText() {
        // Update projektdauer Button Text
        int apw = TimeEdition.getPrefs().getSpArbeitseinheiten();
        // Converts seconds into workdays of apw hours each, plus the remaining hours and minutes.
        // For example, with apw 8 and projektTime 100800 (28 h): tage 28/8=3, std 28-24=4, min 0.
        // With projektTime 5400: tage 0, std 1, min 30.
        int tage = projektTime / 3600 / apw;
        int std = (projektTime / 3600) - (tage * apw);
        int min = (projektTime % 3600) / 60;
        // The German locale fixes how the numbers are formatted, whatever the device language.
        String strProjectDauer = String.format(new Locale("de"),
                "%d %s %d %s %d Min.", tage,
                getString((tage == 1) ? R.string.day : R.string.days), std,
                getString(R.string.hours_short), min);
        // Zero shows as an empty field, not as "0 … 0 Min.".
        edt_projektDauer.setText((projektTime == 0) ? "" : strProjectDauer);
    }
}
