/*
 * Shows the inactive customers in the second tab of CustomerActivity. It mirrors CustomerTab1 but
 * stores its adapter in activity.adapt2, built with the inactive status or with the sort adapter's
 * false flag. The list is rebuilt on every resume: as a drag-sortable DynamicListView in selection
 * mode on API 14 or later, and as a plain ListView otherwise. A tap opens the swipeable detail
 * view only outside selection mode, so an inactive customer cannot be picked as the current one. A
 * long press offers edit, delete or set active.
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
import de.elnobex.timeedition.customer.adapter.CustomerListAdapter;
import de.elnobex.timeedition.customer.adapter.CustomerSortAdapter;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;

public class CustomerTab2 extends Fragment {
    private ListView customerList;
    private int API_LEVEL;
    /**
     * The hosting activity, cast in onCreateView. adapt1 and adapt2 on it are shared with the
     * active tab.
     */
    private CustomerActivity activity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (CustomerActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        API_LEVEL = android.os.Build.VERSION.SDK_INT;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume makes the list show customers that were set inactive or edited
        // elsewhere.
        initComponents();
        initActions();
    }

    private void initComponents() {
        LinearLayout liLayout = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);

        if (API_LEVEL >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && (activity.selectKunde)) {                                //Sortable drag and drop list while selecting a customer
            customerList = new DynamicListView(activity);
            // false here where the active tab passes true; that flag is the only difference
            // between the two tabs' sort adapters.
            activity.adapt2 = new CustomerSortAdapter(activity, (DynamicListView) customerList, false);
            customerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            customerList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            customerList = new ListView(activity);
            // Inactive status. The last argument is true only outside selection mode.
            activity.adapt2 = new CustomerListAdapter(activity, CustomerListAdapter.Status.inactive, !activity.selectKunde);
            customerList.setFooterDividersEnabled(true);

            // The empty footer, together with footer dividers, draws a divider line below the last
            // customer.
            View fakeFooter = new View(customerList.getContext());  //empty footer
            customerList.addFooterView(fakeFooter);
        }

        new SwipeCheck(activity, activity.adapt2, customerList);

        customerList.setAdapter(activity.adapt2);
        customerList.requestFocus();
        customerList.setDrawSelectorOnTop(true);
        customerList.setDivider(new ColorDrawable(0xFF444444));
        customerList.setDividerHeight(1);

        // Removing the old list first keeps a single list in the container after repeated resumes.
        liLayout.removeAllViews();
        liLayout.addView(customerList);
    }

    private void initActions() {
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //activ = 0 für inactive. aufruf innerhalb der Listinactive aus der swipeActivity  ----- activ= 1 für active
                if (!activity.selectKunde) {
                    // In selection mode taps are ignored, so only active customers can be chosen.
                    Intent myIntent = new Intent(activity, CustomerSwipeActivity.class);
                    myIntent.putExtra("activ", 0);
                    // "activ" 0 makes the pager show inactive customers.
                    myIntent.putExtra("customerID", id);
                    // Request code 0. The result comes back in onActivityResult below.
                    startActivityForResult(myIntent, 0);
                }
            }
        });
        customerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the active tab, no long-click flag is set on the adapter before the
                // dialog opens.
                openDialog(id);
                return true;
            }
        });
    }

    /* Opens the Dialog: Set active // Edit Customer */
    private void openDialog(final long id)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        // The item order fixes the positions handled in the switch: 0 is edit, 1 is delete, 2 is
        // set active.
        String[] listItems = {activity.getString(R.string.edit), activity.getString(R.string.delete), activity.getString(R.string.set_active)};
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
                    case 2:     //Set active
                        // false marks the customer active again. Unlike the active tab, neither
                        // the current-customer preference nor the tab colour is touched.
                        TableCustomers.updateINACTIVE(id, false);

                        // Both adapters are refreshed because the customer moves back to the
                        // active list. This needs adapt1 to have been created by CustomerTab1.
                        activity.adapt1.notifyDataSetChanged();
                        activity.adapt2.notifyDataSetChanged();
                        break;
                }
            }
        });
        AlertDialog alertbox = adb.create();
        // Touching outside dismisses the dialog. No cancel listener is needed because this tab
        // sets no flag before opening it.
        alertbox.setCanceledOnTouchOutside(true);

        alertbox.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The customer activity closes as well only on RESULT_OK with result
        // "back_to_mainactivity", which the detail view's home button sends.
        if (resultCode == Activity.RESULT_OK)
        {
            String result = data.getStringExtra("result");

            if (result != null && result.equals("back_to_mainactivity"))
                activity.finish();
        }
    }
}
