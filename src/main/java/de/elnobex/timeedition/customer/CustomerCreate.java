/*
 * Activity that creates a customer, edits a stored one, or pre-fills a new one from a phone
 * contact, depending on the "action" extra. onCreate reads the extras, binds the views, installs
 * the listeners, then either opens the contact picker or loads the stored customer into the
 * fields. The chosen color is held in colorObject, and activeImageView tracks which of the twelve
 * swatch check marks is visible; the swatch clicks, initData and the import path all update this
 * pair. The OK handler checks the name and email, then saves through Kunde.neu or the stored
 * customer's aktuallisieren and finishes the activity.
 */
package de.elnobex.timeedition.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.object.Color;
import de.elnobex.timeedition.object.Kunde;

import java.util.regex.Pattern;

/**
 * One screen serves all three customeractions values; the action decides the title, whether OK
 * starts enabled, and which save method runs.
 */
public class CustomerCreate extends AppCompatActivity {

    /**
     * App singleton, used here only to call setColor after an edit is saved.
     */
    private final TimeEdition app = TimeEdition.getInstance();

    //importieren Kunden
    private final int PICK_ACTIVE_CONTACT = 1;
    /**
     * Both request codes are handled the same way in onActivityResult; startImport picks one from
     * the inactive flag, so the code only records which tab started the import.
     */
    private final int PICK_INACTIVE_CONTACT = 2;
    // Contact fields **********
    private String cNumber, cDisplayName, cCompany, cEmail;
    //**************************
    private customeractions action;
    /**
     * Comes from the "inactive" extra and defaults to false; it preselects the inactive radio
     * button and chooses the import request code.
     */
    private boolean inactive;

    // global Variables
    private long customerID = -1;
    private EditText txt_name, txt_ort, txt_telefon, txt_email, txt_straße, txt_ansprechperson, txt_plz, txt_land, txt_note;
    private ImageView txt_note_reset;
    private Button btnAbbrechen;
    private TextView btn_ok;
    private RadioGroup active_inactive;
    private RadioButton kunde_inactive;
    /**
     * Stays null until a swatch is tapped or initData loads a customer; on save, null becomes
     * "bordeaux1" when creating and "gray" when editing.
     */
    private Color colorObject;

    // Farben View
    private LinearLayout cColor1, cColor2, cColor3, cColor4, cColor5, cColor6, cColor7, cColor8, cColor9, cColor10, cColor11, cColor12;
    /**
     * activeImageView must always point at the check mark that is currently shown, because
     * setColorPickerIndicator hides whatever it references before showing the new one.
     */
    private ImageView imageColor1, imageColor2, imageColor3, imageColor4, imageColor5, imageColor6, imageColor7, imageColor8, imageColor9, imageColor10, imageColor11, imageColor12, activeImageView;


    /**
     * bearbeiten edits the record named by the customerID extra, neu starts an empty form, and
     * importKunde opens the contact picker and then saves like neu.
     */
    public enum customeractions {
        bearbeiten, neu, importKunde
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kunden_erzeugen);

        getSupportActionBar().hide();

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // If extras exist but carry no "action" key, action stays null; no title is set, OK
            // starts enabled, and the OK handler matches neither branch.
            action = (customeractions) intent.getExtras().get("action");
        }
        inactive = intent.getBooleanExtra("inactive", false);
        // -1 means "no stored customer", and initData is skipped for that value.
        customerID = intent.getLongExtra("customerID", -1);

        initComponents();
        initActions();

        if (action == customeractions.importKunde) {
            // Launches the picker right away; the form is filled later in onActivityResult, not
            // here.
            startImport();
        }

        if (customerID != -1) {
            initData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    private void initComponents() {
        //Farben View
        cColor1 = findViewById(R.id.cColor1);
        cColor2 = findViewById(R.id.cColor2);
        cColor3 = findViewById(R.id.cColor3);
        cColor4 = findViewById(R.id.cColor4);
        cColor5 = findViewById(R.id.cColor5);
        cColor6 = findViewById(R.id.cColor6);
        cColor7 = findViewById(R.id.cColor7);
        cColor8 = findViewById(R.id.cColor8);
        cColor9 = findViewById(R.id.cColor9);
        cColor10 = findViewById(R.id.cColor10);
        cColor11 = findViewById(R.id.cColor11);
        cColor12 = findViewById(R.id.cColor12);

        imageColor1 = findViewById(R.id.imageColor1);
        imageColor2 = findViewById(R.id.imageColor2);
        imageColor3 = findViewById(R.id.imageColor3);
        imageColor4 = findViewById(R.id.imageColor4);
        imageColor5 = findViewById(R.id.imageColor5);
        imageColor6 = findViewById(R.id.imageColor6);
        imageColor7 = findViewById(R.id.imageColor7);
        imageColor8 = findViewById(R.id.imageColor8);
        imageColor9 = findViewById(R.id.imageColor9);
        imageColor10 = findViewById(R.id.imageColor10);
        imageColor11 = findViewById(R.id.imageColor11);
        imageColor12 = findViewById(R.id.imageColor12);

        //Bemerkung Reset Button
        txt_note_reset = findViewById(R.id.txt_note_reset);
        // The clear-note button stays hidden until the note field has text and focus.
        txt_note_reset.setVisibility(View.GONE);

        //Button
        btnAbbrechen = findViewById(R.id.cBtnAbbrechen);
        activeImageView = imageColor1;
        btn_ok = findViewById(R.id.cBtnOK);
        // OK always starts with grey text; only neu also starts disabled, so edit and import rely
        // on the name watcher (fired by setText in initData or the import) to turn it white.
        btn_ok.setTextColor(getResources().getColor(R.color.inactive_felder));
        btn_ok.setEnabled(action != customeractions.neu);
        //Editfelder
        txt_name = findViewById(R.id.txt_name);
        active_inactive = findViewById(R.id.kunde_active_inactive);
        kunde_inactive = findViewById(R.id.kunde_inactive);
        // A customer created from the inactive tab starts out inactive.
        kunde_inactive.setChecked(inactive);

        txt_telefon = findViewById(R.id.txt_telefon);
        txt_email = findViewById(R.id.txt_email);
        txt_straße = findViewById(R.id.txt_straße);
        txt_plz = findViewById(R.id.txt_plz);
        txt_ort = findViewById(R.id.txt_ort);
        txt_land = findViewById(R.id.txt_country);
        txt_ansprechperson = findViewById(R.id.txt_ansprechperson);
        txt_note = findViewById(R.id.txt_note);

        //Anderes
        findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the name field.
        imm.showSoftInput(txt_name, InputMethodManager.SHOW_IMPLICIT);

        // With a null color, setColorPickerFirst hides activeImageView (imageColor1, set just
        // above) and then shows imageColor1 again, so the first swatch ends up marked.
        setColorPickerFirst(null, activeImageView);

        TextView tv_layout_title = findViewById(R.id.tv_layout_title);
        // importKunde matches neither branch, so the layout's default title stays.
        if (action == customeractions.neu) {
            tv_layout_title.setText(getString(R.string.title_create_customer));
        } else if (action == customeractions.bearbeiten) {
            tv_layout_title.setText(getString(R.string.title_edit_customer));
        }
    }

    private void initActions() {
        initColorPicker();

        //--------Edittext Action
        txt_name.addTextChangedListener(new TextWatcher() {
            // Runs on every change, including setText calls from initData and the import. For
            // example, typing "A" (length 1) turns the text white and enables OK; deleting it
            // (length 0) greys it out and disables OK again.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btn_ok.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_ok.setTextColor(getResources().getColor(R.color.inactive_felder));
                }
                btn_ok.setEnabled(s.length() > 0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //Empty standart Watcher
        TextWatcher emptyWatcher = new TextWatcher() {
            // No-op watcher; one shared instance is registered on seven fields and changes
            // nothing.
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        txt_telefon.addTextChangedListener(emptyWatcher);
        txt_email.addTextChangedListener(emptyWatcher);
        txt_straße.addTextChangedListener(emptyWatcher);
        txt_plz.addTextChangedListener(emptyWatcher);
        txt_ort.addTextChangedListener(emptyWatcher);
        txt_land.addTextChangedListener(emptyWatcher);
        txt_ansprechperson.addTextChangedListener(emptyWatcher);


        txt_note.addTextChangedListener(new TextWatcher() {
            // Shows the clear button only while the note has text; clearing through the button
            // fires this and hides it again.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    txt_note_reset.setVisibility(View.VISIBLE);
                } else {
                    txt_note_reset.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        txt_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the button, and gaining focus shows it only if the
                // note already has text, so the button appears only on a focused, non-empty note.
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
        //---------Ende Edittext Action

//---------------------Reset Button"X" Bemerkung---------------------------
        txt_note_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empties the note; the note watcher then hides this button.
                txt_note.setText("");
            }
        });
//-----------------------Ende Button "X" Bemerkung---------------------------

        active_inactive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Does nothing; the inactive state is read only at save time through
            // kunde_inactive.isChecked().
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
            }
        });

//--------------------Button "OK"----------------------------------------
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed using the clicked view's window token before any save
                // or error display.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (action == customeractions.bearbeiten) {
                    kunde_bearbeiten();
                    initData();
                } else if (action == customeractions.neu || action == customeractions.importKunde) {
                    kunde_erzeugen();
                }
            }
        });
//--------------------End Button "OK"----------------------------------------

//--------------------Button "Cancel"----------------------------------------
        btnAbbrechen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches go back with onBackPressed; the edit branch also calls initData.
                if (action == customeractions.bearbeiten) {
                    onBackPressed();
                    initData();
                } else {
                    onBackPressed();
                }
            }
        });
//-----------------------End Button "Cancel"------------------------------------
    }

    /**
     * Loads the record by customerID and copies it into the fields; a null lookup leaves the form
     * untouched. The zip is turned into text with String.valueOf, so the stored value appears as
     * its plain string form.
     */
    private void initData() {
        Kunde kunde = TableCustomers.getKunde(customerID);
        if (kunde != null) {
            txt_name.setText(kunde.getName());
            txt_telefon.setText(kunde.getTel());
            txt_email.setText(kunde.getEmail());
            txt_straße.setText(kunde.getStreet());
            txt_plz.setText(String.valueOf(kunde.getZip()));
            txt_ort.setText(kunde.getLocation());
            txt_land.setText(kunde.getCountry());
            txt_ansprechperson.setText(kunde.getCompany());
            txt_note.setText(kunde.getNote());

            // This only ever checks the inactive button; for an active customer the radio group
            // keeps its preset from the "inactive" extra.
            if (kunde.isInactive()) {
                kunde_inactive.setChecked(true);
            }

            // Moves the check mark to the stored color, and colorObject is set as well, so saving
            // without tapping a swatch keeps that color.
            setColorPickerFirst(kunde.getColor(), activeImageView);
            colorObject = kunde.getColor();
        }
    }


    // color picker
    private void initColorPicker() {
        // Swatch n pairs with imageColorn and a fixed database name; the same twelve name-to-image
        // pairs appear in setColorPickerFirst, so the two lists must stay in the same order.
        cColor1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor1);
                colorObject = new Color("bordeaux1");
            }
        });

        cColor2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor2);
                colorObject = new Color("orange1");
            }
        });

        cColor3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor3);
                colorObject = new Color("blau1");
            }
        });

        cColor4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor4);
                colorObject = new Color("gruen1");
            }
        });

        cColor5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor5);
                colorObject = new Color("petrol1");
            }
        });

        cColor6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor6);
                colorObject = new Color("apricot1");
            }
        });

        cColor7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor7);
                colorObject = new Color("bordeaux2");
            }
        });

        cColor8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor8);
                colorObject = new Color("orange2");
            }
        });

        cColor9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor9);
                colorObject = new Color("blau2");
            }
        });

        cColor10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor10);
                colorObject = new Color("gruen2");
            }
        });

        cColor11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor11);
                colorObject = new Color("petrol2");
            }
        });

        cColor12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setColorPickerIndicator(activeImageView, imageColor12);
                colorObject = new Color("apricot2");
            }
        });
    }

    private void setColorPickerIndicator(ImageView oldImageView, ImageView newImageView) {
        // Selecting the swatch that is already marked does nothing; otherwise the old mark goes
        // INVISIBLE (it keeps its layout space) and the new one becomes the tracked active mark.
        if (oldImageView != newImageView) {
            oldImageView.setVisibility(View.INVISIBLE);
            newImageView.setVisibility(View.VISIBLE);
            activeImageView = newImageView;
        }
    }

    /**
     * Shows the check mark matching a stored color's database name, for example "blau2" goes to
     * imageColor9. A null color selects imageColor1, and an unknown name changes nothing, leaving
     * oldImageView visible and activeImageView as it was. The old mark is hidden with GONE here,
     * while swatch clicks use INVISIBLE.
     */
    private void setColorPickerFirst(Color color, ImageView oldImageView) {
        if (color != null) {
            if (color.getDB_Name().equals("bordeaux1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor1.setVisibility(View.VISIBLE);
                activeImageView = imageColor1;
            } else if (color.getDB_Name().equals("orange1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor2.setVisibility(View.VISIBLE);
                activeImageView = imageColor2;
            } else if (color.getDB_Name().equals("blau1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor3.setVisibility(View.VISIBLE);
                activeImageView = imageColor3;
            } else if (color.getDB_Name().equals("gruen1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor4.setVisibility(View.VISIBLE);
                activeImageView = imageColor4;
            } else if (color.getDB_Name().equals("petrol1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor5.setVisibility(View.VISIBLE);
                activeImageView = imageColor5;
            } else if (color.getDB_Name().equals("apricot1")) {
                oldImageView.setVisibility(View.GONE);
                imageColor6.setVisibility(View.VISIBLE);
                activeImageView = imageColor6;
            } else if (color.getDB_Name().equals("bordeaux2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor7.setVisibility(View.VISIBLE);
                activeImageView = imageColor7;
            } else if (color.getDB_Name().equals("orange2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor8.setVisibility(View.VISIBLE);
                activeImageView = imageColor8;
            } else if (color.getDB_Name().equals("blau2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor9.setVisibility(View.VISIBLE);
                activeImageView = imageColor9;
            } else if (color.getDB_Name().equals("gruen2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor10.setVisibility(View.VISIBLE);
                activeImageView = imageColor10;
            } else if (color.getDB_Name().equals("petrol2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor11.setVisibility(View.VISIBLE);
                activeImageView = imageColor11;
            } else if (color.getDB_Name().equals("apricot2")) {
                oldImageView.setVisibility(View.GONE);
                imageColor12.setVisibility(View.VISIBLE);
                activeImageView = imageColor12;
            }
        } else {
            oldImageView.setVisibility(View.GONE);
            imageColor1.setVisibility(View.VISIBLE);
            activeImageView = imageColor1;
        }
    }

    private void kunde_erzeugen() {

        // An empty name only shows the required-field error; the activity stays open and nothing
        // is saved.
        if (String.valueOf(txt_name.getText()).length() == 0) {
            txt_name.setError(getString(R.string.EdittextPflichtError));
        } else {
            String name = String.valueOf(txt_name.getText());
            String ansprechperson = String.valueOf(txt_ansprechperson.getText());
            String street = String.valueOf(txt_straße.getText());
            String location = String.valueOf(txt_ort.getText());
            String zip = String.valueOf(txt_plz.getText());
            String tel = String.valueOf(txt_telefon.getText());
            boolean isInactiv = kunde_inactive.isChecked();
            String country = String.valueOf(txt_land.getText());
            String email = String.valueOf(txt_email.getText());
            // An empty email skips validation; an email that fails the check shows an error and
            // returns before any save.
            if (email.length() > 0) {
                if (isEmailnotValid(email)) {
                    txt_email.setError(getString(R.string.invalid_mail));
                    return;
                }

            }
            String notes = String.valueOf(txt_note.getText());
            Color color;
            if (colorObject != null) {
                color = colorObject;
            } else {
                // With no swatch chosen, a new customer gets the first palette color.
                color = new Color("bordeaux1");
            }
            // The zip goes in as the raw text of the field, and the inactive flag comes from the
            // radio button.
            Kunde.neu(name, ansprechperson, street, location, zip, tel, color, isInactiv, country, email, notes);

            // Clearing the name fires the name watcher, which disables OK before finish closes the
            // screen.
            txt_name.setText("");
            finish();
        }
    }

    private void kunde_bearbeiten() {

        // Same validation as kunde_erzeugen: an empty name or a bad non-empty email stops the
        // update before anything is written.
        if (String.valueOf(txt_name.getText()).length() == 0) {

            txt_name.setError(getString(R.string.EdittextPflichtError));
        } else {
            String name = String.valueOf(txt_name.getText());
            String ansprechperson = String.valueOf(txt_ansprechperson.getText());
            String street = String.valueOf(txt_straße.getText());
            String location = String.valueOf(txt_ort.getText());
            String zip = String.valueOf(txt_plz.getText());
            String tel = String.valueOf(txt_telefon.getText());
            boolean isInactiv = kunde_inactive.isChecked();
            String country = String.valueOf(txt_land.getText());
            String email = String.valueOf(txt_email.getText());
            if (email.length() > 0) {
                if (isEmailnotValid(email)) {
                    txt_email.setError(getString(R.string.invalid_mail));
                    return;
                }

            }
            String notes = String.valueOf(txt_note.getText());
            Color color;
            if (colorObject != null) {
                color = colorObject;
            } else {
                // An edited customer with no color selected gets "gray", unlike the "bordeaux1"
                // default used when creating.
                color = new Color("gray");
            }
            // The record is looked up again by customerID and updated in place, then the app's
            // setColor runs before the screen closes.
            TableCustomers.getKunde(customerID).aktuallisieren(name, ansprechperson, street, location, zip, tel, color, isInactiv, country, email, notes);
            app.setColor();
            finish();
        }
    }

    private static boolean isEmailnotValid(String email) {
        String ePattern = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return !m.matches();
    }
//*****************Import Kontakte  von Handy********************************

    void startImport() {

        // Opens the system contact picker on the contacts table; the result comes back to
        // onActivityResult with the request code chosen from inactive.
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK, contactUri);
        startActivityForResult(intent, inactive ? PICK_INACTIVE_CONTACT : PICK_ACTIVE_CONTACT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Cursor c;
        Uri CONTACT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Uri CONTACT_DATA_URI = ContactsContract.Data.CONTENT_URI;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case (PICK_INACTIVE_CONTACT):
            case (PICK_ACTIVE_CONTACT):
                Cursor cursor = null;
                Uri uri = intent.getData();
                if (uri != null) {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the picked row has no _ID column; the
                        // other lookups use getColumnIndex.
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String HAS_PHONE_NUMBER = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (HAS_PHONE_NUMBER != null && HAS_PHONE_NUMBER.equalsIgnoreCase("1")) {
                            // The id is put straight into this phone selection, while the
                            // organization and email queries bind it through "?" placeholders.
                            String selectionClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id;

                            String selectionClause_Organization = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

                            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                            if (CONTACT_URI != null) {
                                c = getContentResolver().query(CONTACT_URI, null, selectionClause, null, null);
                            } else {
                                c = null;
                            }
                            if (c != null) {
                                // The number is taken from DATA1 of the first phone row only, even
                                // if the contact has several numbers.
                                c.moveToFirst();
                                // Number
                                cNumber = c.getString(c.getColumnIndex("DATA1"));
                                c.close();
                            }
                            //Firma und Kontakt Person
                            if (CONTACT_DATA_URI != null) {
                                // Filters data rows to the organization mime type, so DATA1 here
                                // holds the company and the display name comes from the same row.
                                c = getContentResolver().query(CONTACT_DATA_URI, projection, selectionClause_Organization, new String[]{id, "vnd.android.cursor.item/organization"}, null);
                                if (c != null) {
                                    // Without an organization row, cCompany is not set and the
                                    // display name falls back to the picked contact's own
                                    // DISPLAY_NAME.
                                    if (c.moveToFirst()) {
                                        // Names
                                        cDisplayName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                        cCompany = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                    } else {
                                        //keine Firma vorhanden
                                        cDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    }
                                    c.close();
                                }
                                Uri email = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                                if (email != null) {
                                    selectionClause = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
                                    // Email rows are matched by CONTACT_ID, with the id bound as a
                                    // selection argument.
                                    c = getContentResolver().query(email, null, selectionClause, new String[]{id}, null);
                                } else {
                                    c = null;
                                }
                                if (c != null) {
                                    // Each row overwrites cEmail, so the last email row returned
                                    // is the one kept.
                                    while (c.moveToNext()){
                                        cEmail = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                }
                                    c.close();

                                }
                            }

                        }
                        // cDisplayName is set only inside the has-phone branch, so contacts
                        // without a phone number leave the form unchanged. The company goes into
                        // the name field and the person's name into the contact-person field.
                        if (cDisplayName != null) {
                            txt_name.setText(cCompany);
                            txt_ansprechperson.setText(cDisplayName);
                            txt_telefon.setText(cNumber);
                            txt_email.setText(cEmail);
                            // Resets the check mark to the first swatch; colorObject stays as it
                            // is, so a still-null color is saved as "bordeaux1".
                            setColorPickerFirst(null, activeImageView);
                        }
                    }
                    // The picked-contact cursor is closed only here, after its display name may
                    // have been read in the organization fallback.
                    cursor.close();
                }

                break;

        }
    }

    //*****************Ende Import Kontakte********************************
}
