/*
 * Shows the details of one customer on a page of the customer pager. onCreateView inflates the
 * layout, binds each text view and sets its typeface, then fills the views from the customer that
 * TableCustomers.getKunde returns for the int stored under ARG_SECTION_NUMBER in the fragment
 * arguments. onResume fills them again, so changes saved in another screen appear when the page
 * comes back. After filling, empty fields are hidden, and the contact and note headings are hidden
 * with their values.
 */
package de.elnobex.timeedition.customer;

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
import de.elnobex.timeedition.object.Kunde;

public class CustomerShow extends Fragment {
    /**
     * Application singleton, used here for the shared typefaces and for a customer's indicator
     * colour.
     */
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /* Views */
    private LinearLayout cColorIndicator;
    /**
     * Value views filled by initData. cName is never hidden; the others are hidden by
     * checkEmptyViews when their text is empty.
     */
    private TextView cName, cStreet, cZip, cCity, cCountry, cContactName, cCompanyTel, cMail, cNote;
    /**
     * Headings hidden together with cContactName and cNote. The customer heading is only a local
     * in initComponents because it is never hidden.
     */
    private TextView sContact, sNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_kunden_anzeigen, container, false);
        initComponents(rootView);
        initActions();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        // This runs before super.onResume, so on first display the data is loaded twice: once from
        // onCreateView and once here.
        initData();
        super.onResume();
    }

    /**
     * Must run before initData, which writes into the fields assigned here. Typefaces: black for
     * the name and contact line, semibold for address and contact details, regular for the note,
     * bold for headings.
     */
    private void initComponents(View v) {
        cColorIndicator = (LinearLayout) v.findViewById(R.id.cColorIndicator);
        TextView sKunde = (TextView) v.findViewById(R.id.sCustomer);
        sKunde.setTypeface(app.sansPro_bold);
        sContact = (TextView) v.findViewById(R.id.sContact);
        sContact.setTypeface(app.sansPro_bold);
        sNote = (TextView) v.findViewById(R.id.sNote);
        sNote.setTypeface(app.sansPro_bold);

        cName = (TextView) v.findViewById(R.id.cName);
        cName.setTypeface(app.sansPro_black);
        cStreet = (TextView) v.findViewById(R.id.cStreet);
        cStreet.setTypeface(app.sansPro_semibold);
        cZip = (TextView) v.findViewById(R.id.cZip);
        cZip.setTypeface(app.sansPro_semibold);
        cCity = (TextView) v.findViewById(R.id.cCity);
        cCity.setTypeface(app.sansPro_semibold);
        cCountry = (TextView) v.findViewById(R.id.cCountry);
        cCountry.setTypeface(app.sansPro_semibold);
        cCompanyTel = (TextView) v.findViewById(R.id.cCompanyTel);
        cCompanyTel.setTypeface(app.sansPro_semibold);
        cMail = (TextView) v.findViewById(R.id.cMail);
        cMail.setTypeface(app.sansPro_semibold);
        cContactName = (TextView) v.findViewById(R.id.cContactName);
        cContactName.setTypeface(app.sansPro_black);
        cNote = (TextView) v.findViewById(R.id.cNote);
        cNote.setTypeface(app.sansPro_regular);
    }

    private void initActions() {

    }

    private void initData() {
        // Needs an arguments bundle set by whoever creates the fragment. The int under
        // ARG_SECTION_NUMBER goes straight to getKunde.
        Kunde aktuellerKunde = TableCustomers.getKunde(getArguments().getInt(ARG_SECTION_NUMBER));

        // When no customer is found, the views keep their earlier content and their visibility is
        // not recomputed.
        if (aktuellerKunde != null) {
            // getIndicatorColor yields a colour resource id, which getColor resolves to an ARGB
            // value for the indicator strip.
            cColorIndicator.setBackgroundColor(getResources().getColor( app.getIndicatorColor(aktuellerKunde) ));
            cName.setText(aktuellerKunde.getName());
            cStreet.setText(aktuellerKunde.getStreet());
            cZip.setText(aktuellerKunde.getZip());
            cCity.setText(aktuellerKunde.getLocation());
            cCountry.setText(aktuellerKunde.getCountry());
            cCompanyTel.setText(aktuellerKunde.getTel());
            cMail.setText(aktuellerKunde.getEmail());
            // The contact line shows the customer's company value.
            cContactName.setText(aktuellerKunde.getCompany());
            cNote.setText(aktuellerKunde.getNote());
            // Called after all setText calls because it decides visibility from the text now in
            // each view.
            checkEmptyViews();
        }
    }

    /**
     * An empty field is set to GONE, so it takes no space and the rows below move up. It is set
     * back to VISIBLE when it has text, because the same views are refilled on every resume.
     */
    private void checkEmptyViews() {
        // Street
        if (String.valueOf(cStreet.getText()).length() == 0)
            cStreet.setVisibility(View.GONE);
        else
            cStreet.setVisibility(View.VISIBLE);
        // ZIP
        if (String.valueOf(cZip.getText()).length() == 0)
            cZip.setVisibility(View.GONE);
        else
            cZip.setVisibility(View.VISIBLE);
        // City
        if (String.valueOf(cCity.getText()).length() == 0)
            cCity.setVisibility(View.GONE);
        else
            cCity.setVisibility(View.VISIBLE);
        // Country
        if (String.valueOf(cCountry.getText()).length() == 0)
            cCountry.setVisibility(View.GONE);
        else
            cCountry.setVisibility(View.VISIBLE);
        // Tel
        if (String.valueOf(cCompanyTel.getText()).length() == 0)
            cCompanyTel.setVisibility(View.GONE);
        else
            cCompanyTel.setVisibility(View.VISIBLE);
        // Mail
        if (String.valueOf(cMail.getText()).length() == 0)
            cMail.setVisibility(View.GONE);
        else
            cMail.setVisibility(View.VISIBLE);
        // Contact Name
        if (String.valueOf(cContactName.getText()).length() == 0) {
            // A missing contact also hides its heading, so no empty section is shown.
            cContactName.setVisibility(View.GONE);
            sContact.setVisibility(View.GONE);
        } else {
            cContactName.setVisibility(View.VISIBLE);
            sContact.setVisibility(View.VISIBLE);
        }
        // Note
        if (String.valueOf(cNote.getText()).length() == 0) {
            // The note heading and the note text disappear together, in the same way.
            cNote.setVisibility(View.GONE);
            sNote.setVisibility(View.GONE);
        } else {
            cNote.setVisibility(View.VISIBLE);
            sNote.setVisibility(View.VISIBLE);
        }
    }
}
