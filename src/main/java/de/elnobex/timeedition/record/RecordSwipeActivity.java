/*
 * Lets the user swipe between record detail pages and open the shown record for editing. The pager
 * starts at the "position" extra. The edit button asks the pager adapter for the ID of the current
 * page and passes it to CreateRecord.
 */
package de.elnobex.timeedition.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.record.adapter.SectionsPagerAdapter;

/**
 * Activity for the swipe sections for record items (open a detail view of a record item and start editing it).
 */
public class RecordSwipeActivity extends FragmentActivity {

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait. The title feature is removed before setContentView,
        // because requestFeature only works before content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.swipe_show_main);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getInt gives 0 when the bundle has no position, so the pager then starts on the
            // first page.
            int position = extras.getInt("position");

            mSectionsPagerAdapter = new SectionsPagerAdapter(
                    getSupportFragmentManager());

            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setCurrentItem(position);
        }

        View actionbar = findViewById(R.id.cActionBar);
        actionbar.setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));

        ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
        ImageView btn_edit = (ImageView) findViewById(R.id.btn_edit);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with RESULT_OK and a "result" extra for the calling activity, instead
                // of a plain back.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "back_to_mainactivity");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record ID comes from the adapter's item ID for the visible page, not from
                // the page index itself.
                long id = mSectionsPagerAdapter.getItemId(mViewPager.getCurrentItem());
                Intent intent = new Intent(getApplicationContext(), CreateRecord.class);
                intent.putExtra("action",
                        CreateRecord.recordactions.bearbeiten);
                intent.putExtra("recordID", id);
                startActivity(intent);
            }
        });
    }
}
