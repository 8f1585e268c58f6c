/*
 * Lets the user swipe through customer detail pages of either the active or the inactive list,
 * starting at the customer that was tapped. The pager adapter is built from the "activ" extra. The
 * start page is the index of the "customerID" extra in the adapter's static customerList, which
 * the edit button also reads to find the current customer. The home button returns RESULT_OK with
 * result "back_to_mainactivity", which the customer tabs use to close the customer list as well.
 */
package de.elnobex.timeedition.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.customer.adapter.CustomerSectionsPagerAdapter;

public class CustomerSwipeActivity extends AppCompatActivity {
    /**
     * Kept as a field so the edit listener can read which page is shown when it is clicked.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_show_main);

        Intent intent = getIntent();
        // "activ" chooses the list the adapter pages over (1 active, 0 inactive, as the tabs send
        // it). "customerID" is the customer to open at.
        int activ = intent.getIntExtra("activ", 0);

        // ViewPager and its adapters use support library
        // fragments, so use getSupportFragmentManager.
        CustomerSectionsPagerAdapter mCustomerSectionsPagerAdapter = new CustomerSectionsPagerAdapter(
                getSupportFragmentManager(), activ);


        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomerSectionsPagerAdapter);

        // The support action bar is hidden, and the layout's own bar with the home and edit
        // buttons takes its place.
        getSupportActionBar().hide();
        findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));

        ImageView home = (ImageView) findViewById(R.id.btn_home);
        ImageView edit = (ImageView) findViewById(R.id.btn_edit);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "back_to_mainactivity");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), CustomerCreate.class);
                myIntent.putExtra("action", CustomerCreate.customeractions.bearbeiten);

                // The Integer at the current page index is the customer id. It is sent as a Long,
                // the same type the tabs put under "customerID".
                myIntent.putExtra("customerID",
                        Long.valueOf(CustomerSectionsPagerAdapter.customerList.get(mViewPager.getCurrentItem())
                        .intValue())
                );

                startActivity(myIntent);
            }
        });

        // The long id is narrowed to int so indexOf can find the boxed Integer in customerList. An
        // id not in the list, or a missing extra, gives index -1. This must run after setAdapter.
        mViewPager.setCurrentItem(CustomerSectionsPagerAdapter.customerList.indexOf(
                (int) intent.getLongExtra("customerID", -1)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Be sure to return true, so that onKeyUp will get called as well
        return keyCode == KeyEvent.KEYCODE_MENU
                        || super.onKeyDown(keyCode, event);
    }

    /**
     * The menu key's release is consumed as well, so the menu key has no effect; other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU
                        || super.onKeyUp(keyCode, event);
    }
}
