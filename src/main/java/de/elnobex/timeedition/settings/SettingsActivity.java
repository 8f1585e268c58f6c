/*
 * A settings screen that loads stored preferences into three spinners and three image-based
 * toggles, then writes each change straight back through TimeEdition.getPrefs(). initComponents
 * must run before initActions, because initActions attaches listeners to the views that
 * initComponents looks up. Buttons also reset the database and preferences, export a backup under
 * a typed or time-stamped name, and open FileExplorer for restore. A copy path exports a backup
 * and passes its file name to an activity in another installed package; it is gated on
 * write-storage permission and re-entered from onRequestPermissionsResult.
 */
package de.elnobex.timeedition.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;
import de.elnobex.timeedition.database.Export;
import de.elnobex.timeedition.help.KJHelpWebView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Request code for the write-storage permission, used by both copyDatabase and the rationale
     * dialog and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * Request code for the system add-account screen; only a RESULT_OK return with this code turns
     * deadline export on in onActivityResult.
     */
    private final int NEW_ACCOUNT_REQUEST_CODE = 5;
    private Button cDatenbankReseten, btnSichern, btnWiederherstellen;
    private Spinner sp_arbeitseinheiten, sp_project_notify, sp_todo_notify;
    /**
     * In-memory copies of three boolean preferences; each toggle handler flips its field, updates
     * the switch image, then persists the field, so field, image and stored value stay in step.
     */
    private boolean exportProjektDeadline, useTask, sDayHour;
    /**
     * Plain ImageViews used as switches: their on/off drawable is the only visible state.
     */
    private ImageView switchUseTask, switchProjektDeadlineExport, switchDayHour;
    /**
     * Kept in a field so the yes/no listeners, which are built before the dialog exists, can
     * dismiss it later.
     */
    private AlertDialog help_dialog;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity;
     * used for the delayed help page load and handed to KJHelpWebView.
     */
    private Handler handler = new Handler();
    /**
     * Labels for the work-unit spinner, where position p stands for the stored value p + 1, e.g.
     * position 0 shows "1" and stores 1.
     */
    private final String[] hours = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menue_allgemein);

        getSupportActionBar().hide();

        // Looks up views and fills them from preferences first; initActions depends on these
        // fields being non-null.
        initComponents();
        initActions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the menu key on both down and up keeps it from reaching the default handling
        // on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    private void initComponents() {
        String none = getString(R.string.none);
        String five_minutes = getString(R.string.five_minutes);
        String thirty_minutes = getString(R.string.thirty_minutes);
        String one_hour = getString(R.string.one_hour);
        String two_hours = getString(R.string.two_hours);
        String one_day = getString(R.string.one_day);
        String two_days = getString(R.string.two_days);
        String one_week = getString(R.string.one_week);
        // Eight choices shared by both notify spinners; the stored preference is the index into
        // this array, so reordering it changes the meaning of saved values.
        final String[] settings_days = new String[]{none, five_minutes, thirty_minutes, one_hour, two_hours, one_day, two_days, one_week};

        sp_arbeitseinheiten = (Spinner) findViewById(R.id.sp_arbeitseinheiten);
        ArrayAdapter<String> adapter_carryover = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hours);
        adapter_carryover.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_arbeitseinheiten.setAdapter(adapter_carryover);

        sp_project_notify = (Spinner) findViewById(R.id.sp_project_notify);
        ArrayAdapter<String> adapter_notify = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, settings_days);
        adapter_notify.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_project_notify.setAdapter(adapter_notify);

        sp_todo_notify = (Spinner) findViewById(R.id.sp_todo_notify);
        ArrayAdapter<String> aa_notify = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, settings_days);
        aa_notify.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_todo_notify.setAdapter(aa_notify);

        switchUseTask = (ImageView) findViewById(R.id.switchUseTask);
        switchDayHour = (ImageView) findViewById(R.id.switchDayHour);
        switchProjektDeadlineExport = (ImageView) findViewById(R.id.switchProjektDeadlineExport);

        cDatenbankReseten = (Button) findViewById(R.id.datenbankReseten);

        Button btnCopyDatabase = (Button) findViewById(R.id.btn_copy_database);
        // The copy button is shown only when the package manager can resolve the other package, so
        // copyDatabase is reachable only in that case.
        btnCopyDatabase.setVisibility(appInstalledOrNot("de.elnobex.timeedition2") ? View.VISIBLE : View.GONE);
        btnCopyDatabase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                copyDatabase();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Only the presence of the "copyData" key matters; its value is never read.
        if (extras != null && extras.containsKey("copyData")) {
            showExportHintDialog();
        }

        btnSichern = (Button) findViewById(R.id.btnSichern);
        btnWiederherstellen = (Button) findViewById(R.id.btnWiederherstellen);

        int sparbeit = TimeEdition.getPrefs().getSpArbeitseinheiten();
        // Stored values run from 1 to 24, so one is subtracted to get the position, e.g. stored 8
        // selects position 7, labelled "8"; the listener adds the one back.
        sp_arbeitseinheiten.setSelection(sparbeit - 1);

        int spNotify = TimeEdition.getPrefs().getSpNotify();
        // Unlike the work-unit spinner, the notify index is used as the position unchanged.
        sp_project_notify.setSelection(spNotify);

        int todonotify = TimeEdition.getPrefs().getTodoNotify();
        sp_todo_notify.setSelection(todonotify);

        sDayHour = TimeEdition.getPrefs().getShowDays();
        useTask = TimeEdition.getPrefs().isTaskUsed();
        if (!useTask) {
            switchUseTask.setImageResource(R.drawable.switch_button_off);
        } else {
            switchUseTask.setImageResource(R.drawable.switch_button_on);
        }

        if (sDayHour) {
            switchDayHour.setImageResource(R.drawable.switch_button_on);
        } else {
            switchDayHour.setImageResource(R.drawable.switch_button_off);
        }

        exportProjektDeadline = TimeEdition.getPrefs().isExportProjektDeadline();
        if (exportProjektDeadline) {
            switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_on);
        } else {
            switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_off);
        }
    }


    /**
     * Without permission this only starts the request (directly, or through the rationale dialog)
     * and returns; a granted result calls this method again, which then passes the check and
     * exports.
     */
    private void copyDatabase() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return;
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the calendar month number.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        try {
            // Zero-padded day.month.year_hour:minute:second, e.g. day 5, month 3, 14:07:09 gives
            // "05.03.<year>_14:07:09"; the default locale decides the digits.
            String date = String.format(Locale.getDefault(), "%02d.%02d.%d_%02d:%02d:%02d", day, month, year, hour, minute, second);
            String filname = "backupToV2_" + date;
            // The export must finish before the other app is launched, since only the file name
            // travels in the intent extra.
            Export.dbExport(filname);

            Intent timeEditionV2 = new Intent();
            timeEditionV2.putExtra("copyDataFileName", filname);
            // An explicit component targets the other package's MainActivity; finish then closes
            // this screen once the copy has been handed over.
            timeEditionV2.setComponent(new ComponentName("de.elnobex.timeedition2", "de.elnobex.timeedition2.app.MainActivity"));
            startActivity(timeEditionV2);
            finish();

        } catch (IOException e) {
            // A failed export stops before the launch, so the user stays on this screen and only
            // sees the toast.
            Toast.makeText(this, getText(R.string.copy_data_to_new_version_failed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Non-cancelable, so the OK button is the only way out, and it always re-issues the permission
     * request.
     */
    private void showPermissionRationale() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_required));
        builder.setMessage(getString(R.string.permission_required_message));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        });

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Shown when the screen is opened with the "copyData" extra; the OK button has a null listener
     * and only closes the dialog.
     */
    private void showExportHintDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title_copy_data_to_new_version));
        builder.setMessage(getString(R.string.dialog_message_copy_data_to_new_version));
        builder.setPositiveButton(android.R.string.ok, null);

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Attaches all listeners; each preference change is persisted immediately rather than on
     * leaving the screen.
     */
    private void initActions() {

        cDatenbankReseten.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle(getString(R.string.menuReseten));
                builder.setMessage(getString(R.string.menuReseten_msg));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {

                        // Database reset comes first, then every preference is cleared; the
                        // spinners and switches on this screen are not refreshed here.
                        DatenbankManager.reset();
                        TimeEdition.getPrefs().clear();

                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                // Outside taps also close the dialog, doing nothing, like "no".
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        sp_arbeitseinheiten.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                // Converts the zero-based position back to the 1..24 stored range, e.g. position
                // 23 stores 24.
                TimeEdition.getPrefs().setSpArbeitseinheiten(++position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_project_notify.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                // Stored as the raw index into settings_days.
                TimeEdition.getPrefs().setSpNotify(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_todo_notify.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
                // Same index scheme as the project notify spinner, kept as a separate preference.
                TimeEdition.getPrefs().setTodoNotify(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        switchUseTask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored pager id is reset to 0 on every tap, whether the switch turns on or
                // off.
                TimeEdition.getPrefs().setAktuelleViewpagerID(0);
                if (useTask) {
                    useTask = false;
                    switchUseTask.setImageResource(R.drawable.switch_button_off);
                } else {
                    // Only the off-to-on direction offers the help dialog; turning off just swaps
                    // the image.
                    useTask = true;
                    switchUseTask.setImageResource(R.drawable.switch_button_on);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle(getString(R.string.help_dialog));
                    builder.setMessage(getString(R.string.help_dialog_text));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            help_dialog.dismiss();
                            showWebDialog("file:///android_asset/help/" + SettingsActivity.this.getApplicationContext().getString(R.string.language_code) + "/pgs/Overview.html#todo");
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            help_dialog.dismiss();
                        }
                    });
                    help_dialog = builder.create();
                    help_dialog.setCanceledOnTouchOutside(true);
                    help_dialog
                            .setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                                            .setSingleLine(true);
                                }
                            });
                    help_dialog.show();
                }
                // Runs after either branch, so the new value is saved no matter how the help
                // dialog is answered.
                TimeEdition.getPrefs().setTaskUsed(useTask);

            }
        });

        switchProjektDeadlineExport.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Flip first, then check: turning on without a Google account immediately reverts
                // to false, so false is what gets stored.
                exportProjektDeadline = !exportProjektDeadline;

                if (exportProjektDeadline && app.deviceHasNoGoogleAccount()) {

                    // The switch can only become true here with an account; the add-account route
                    // sets it later in onActivityResult.
                    exportProjektDeadline = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle(getString(R.string.no_google_account));
                    builder.setMessage(getString(R.string.calendar_export_error_msg));
                    builder.setCancelable(false);
                    builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    });

                    builder.setPositiveButton(getString(R.string.create_account), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                            // Limits the add-account screen to the "com.google" account type.
                            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                            startActivityForResult(intent, NEW_ACCOUNT_REQUEST_CODE);
                        }
                    });

                    AlertDialog a = builder.create();
                    a.setCanceledOnTouchOutside(true);
                    a.show();
                }

                // The image follows the final value after any revert, so a refused switch-on still
                // shows off.
                if (exportProjektDeadline) {
                    switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_on);
                } else {
                    switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_off);
                }

                // Persisted on every tap, including the reverted case.
                TimeEdition.getPrefs().setExportProjektDeadline(exportProjektDeadline);
            }
        });

        switchDayHour.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (sDayHour) {
                    switchDayHour.setImageResource(R.drawable.switch_button_off);
                    sDayHour = false;
                } else {
                    switchDayHour.setImageResource(R.drawable.switch_button_on);
                    sDayHour = true;
                }
                // The new value is stored right after the image swap, matching the other toggles.
                TimeEdition.getPrefs().setShowDays(sDayHour);
            }
        });

        // Opens a dialog with a name field; its OK button closes the dialog and exports under the
        // typed name or a generated time stamp.
        btnSichern.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setTitle(getText(R.string.export));

                Button ok_button = (Button) dialog.findViewById(R.id.dialog_ok);
                ok_button.setOnClickListener(new android.view.View.OnClickListener() {

                    // Reset on every OK click, either to the typed name or to a newly generated
                    // one.
                    private String text;

                    @Override
                    public void onClick(View v) {
                        EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);


                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int second = cal.get(Calendar.SECOND);
                        dialog.dismiss();
                        try {
                            // An empty field yields a name like "05.03.<year>_<at>_14:07:09",
                            // where <at> is the R.string.at text; any non-empty input is used as
                            // typed.
                            if (String.valueOf(edit.getText()).length() == 0) {
                                String at = getString(R.string.at);
                                text = String.format("%02d.%02d.%d_%s_%02d:%02d:%02d",
                                        day, month, year, at, hour, minute, second);
                                edit.setText(text);
                            } else {
                                text = String.valueOf(edit.getText());
                            }
                            // Success and failure are reported only by toast; the dialog is
                            // already dismissed either way.
                            Export.dbExport(text);
                            Toast.makeText(SettingsActivity.this, getText(R.string.backup_success),
                                    Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(SettingsActivity.this, getText(R.string.exportError),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Ensures the backup folder exists before opening FileExplorer; if that throws, the
        // explorer is not opened and only a stack trace is printed.
        btnWiederherstellen.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                try {
                    Export.createTimeEditionFolder();
                    Intent i = new Intent(getApplicationContext(), FileExplorer.class);
                    startActivity(i);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled add-account screen leaves the false value stored by the switch handler.
        if (requestCode == NEW_ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            exportProjektDeadline = true;
            if (exportProjektDeadline) {
                switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_on);
            } else {
                switchProjektDeadlineExport.setImageResource(R.drawable.switch_button_off);
            }

            // Persisted so the stored value matches the switch after returning from account
            // creation.
            TimeEdition.getPrefs().setExportProjektDeadline(exportProjektDeadline);
        }
    }

    /**
     * Shows a help page in a styled dialog; JavaScript and file access are enabled so asset pages
     * load and run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebDialog(final String url) {
        Dialog dialog = new Dialog(this, R.style.webview_style);
        dialog.setContentView(R.layout.wiki_page);
        final WebView mWebView = (WebView) dialog.findViewById(R.id.webViewWiki);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // KJHelpWebView receives the dialog, view and shared handler, so page handling inside the
        // WebView can reach them.
        mWebView.setWebViewClient(new KJHelpWebView(this, dialog, mWebView, handler, false));

        dialog.show();
        // The URL is loaded through the handler 200 ms after the dialog is shown rather than right
        // away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        }, 200);
    }

    /**
     * Reports whether the package manager knows the given package name; NameNotFoundException is
     * taken to mean not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            // Only success matters; the returned info is discarded.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ingored) {
        }

        return false;
    }

    /**
     * Only the first result is checked; an empty array or a denial does nothing, while a grant
     * re-runs copyDatabase, which now passes its permission check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if ((grantResults.length > 0) && (grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)) {
                copyDatabase();
            }
        }
    }
}
