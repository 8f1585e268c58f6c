/*
 * Shows the active customers in the first tab of CustomerActivity and lets the user pick or manage
 * them. The list view and its adapter are rebuilt on every resume, and the adapter is stored in
 * activity.adapt1, where the other tab and the activity reach it. In customer-selection mode
 * (selectKunde) on API 14 or later, it uses a drag-sortable DynamicListView with
 * CustomerSortAdapter; otherwise it uses a plain ListView with CustomerListAdapter. A tap either
 * stores the chosen customer in the preferences and closes the activity, or opens the swipeable
 * detail view. A long press opens an edit, delete or set-inactive dialog.
 */
package de.elnobex.timeedition.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.adapter.CustomerListAdapter;
import de.elnobex.timeedition.customer.adapter.CustomerSortAdapter;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;

public class CustomerTab1 extends Fragment {
    private final TimeEdition app = TimeEdition.getInstance();
    private ListView customerList;
    private int API_LEVEL;
    /**
     * The hosting activity, cast in onCreateView. Every use below needs it to be a
     * CustomerActivity.
     */
    private CustomerActivity activity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = (CustomerActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        API_LEVEL = android.os.Build.VERSION.SDK_INT;
        return rootView;
    }

    @Override
    public void onResume() {
        // Rebuilding on each resume makes the list show customers added, edited or moved in other
        // screens.
        super.onResume();

        initComponents();
        initActions();
    }

    private void initComponents() {
        LinearLayout liLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);

        // ICE_CREAM_SANDWICH is API 14. On older devices the plain list is used even in selection
        // mode.
        if (API_LEVEL >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && (activity.selectKunde)) {                              //Sortable drag and drop list while selecting a customer
            customerList = new DynamicListView(activity);
            activity.adapt1 = new CustomerSortAdapter(activity, (DynamicListView) customerList, true);
            customerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            customerList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            customerList = new ListView(activity);
            // Active status. The last argument is true only outside selection mode.
            activity.adapt1 = new CustomerListAdapter(activity, CustomerListAdapter.Status.active, !activity.selectKunde);
            customerList.setFooterDividersEnabled(true);

            // The empty footer, together with footer dividers, draws a divider line below the last
            // customer.
            View fakeFooter = new View(customerList.getContext());  //empty footer
            customerList.addFooterView(fakeFooter);
        }

        new SwipeCheck(activity, activity.adapt1, customerList);

        customerList.setDrawSelectorOnTop(true);
        customerList.setDivider(new ColorDrawable(0xFF444444));
        customerList.setDividerHeight(1);

        customerList.setAdapter(activity.adapt1);
        customerList.requestFocus();

        // Removing the old list first keeps a single list in the container after repeated resumes.
        liLayout.removeAllViews();
        liLayout.addView(customerList);
    }

    private void initActions() {
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.adapt1.setListLongClicked(true);

                // In selection mode the tapped row's id becomes the current customer in the
                // preferences.
                if (activity.selectKunde)
                {
                    if (TimeEdition.getPrefs().getAktuelleKundenID() != id)     //reset project if other customer is selected
                        TimeEdition.getPrefs().setAktuelleProjektID(-1);
                    TimeEdition.getPrefs().setAktuelleKundenID(id);
                    activity.finish();
                } else {
                    Intent myIntent = new Intent(activity, CustomerSwipeActivity.class);
                    myIntent.putExtra("activ", 1);
                    myIntent.putExtra("customerID", id);
                    // Request code 0. The result comes back in onActivityResult below.
                    startActivityForResult(myIntent, 0);
                }
            }
        });
        customerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                activity.adapt1.setListLongClicked(true);
                openDialog(id);
                return true;
            }
        });
    }

    /* Opens the Dialog: Set inactive // Edit Customer */
    void openDialog(final long id)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        // The item order fixes the positions handled in the switch: 0 is edit, 1 is delete, 2 is
        // set inactive.
        String[] listItems = {activity.getString(R.string.edit), activity.getString(R.string.delete), activity.getString(R.string.set_inactive)};
        adb.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                switch (position) {
                    case 0:
                        Intent myIntent = new Intent(activity, CustomerCreate.class);
                        myIntent.putExtra("customerID", id);
                        myIntent.putExtra("action", CustomerCreate.customeractions.bearbeiten);

                        startActivity(myIntent);
                        break;
                    case 1:     //Delete Customer
                        activity.openDeleteWarningDialog(id);
                        break;
                    case 2:     //Set inactive
                        // true marks the customer inactive in the table.
                        TableCustomers.updateINACTIVE(id, true);

                        if (TimeEdition.getPrefs().getAktuelleKundenID() == id)   //deselect the current customer if it was set inactive
                            TimeEdition.getPrefs().setAktuelleKundenID(-1);

                        activity.setTabColor();

                        // Both adapters are refreshed because the customer leaves the active list
                        // and joins the inactive one. This needs adapt2 to have been created by
                        // CustomerTab2.
                        activity.adapt1.notifyDataSetChanged();
                        activity.adapt2.notifyDataSetChanged();
                        break;
                }
            }
        });
        AlertDialog alertbox = adb.create();
        alertbox.setCanceledOnTouchOutside(true);

        // Cancelling with back or by touching outside clears the flag set on long press. Picking
        // an item does not pass through this listener.
        alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.adapt1.setListLongClicked(false);
            }
        });
        alertbox.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The customer activity closes as well only on RESULT_OK with result
        // "back_to_mainactivity", which the detail view's home button sends. The back key gives no
        // result data and keeps the list open.
        if (resultCode == Activity.RESULT_OK)
        {
            String result = data.getStringExtra("result");

            if (result != null && result.equals("back_to_mainactivity"))
                activity.finish();
        }
    }
}
