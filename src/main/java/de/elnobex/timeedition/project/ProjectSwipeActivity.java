/*
 * Pages through the projects of one status with a ViewPager, starting on the project whose id was
 * passed in the intent. A custom bar replaces the action bar. Its home button returns a
 * "back_to_mainactivity" result, which the calling tabs use to finish their own activity. Its edit
 * button opens ProjectCreate for the project on the current page.
 */
package de.elnobex.timeedition.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.adapter.ProjectSectionsPagerAdapter;

public class ProjectSwipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_show_main);

        Intent intent = getIntent();
        // The value 0, which is also the default when the extra is missing, selects closed
        // projects, and any other value selects open ones; callers send a Status ordinal, so that
        // ordinal has to match this test.
        final Projekt.Status activ =
                intent.getIntExtra("activ", 0) == 0 ? Projekt.Status.ABGESCHLOSSEN :
                        Projekt.Status.NICHT_ABGESCHLOSSEN;
        // Defaults to -1 when the extra is missing; the adapter maps the id to its page index.
        final long projectID = intent.getLongExtra("projectID", -1);

        //Adapter
        final ProjectSectionsPagerAdapter adapt = new ProjectSectionsPagerAdapter(
                getSupportFragmentManager(), activ);

        //Section ViewPager
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(adapt);
        mViewPager.setCurrentItem(adapt.getPosition(projectID));

        //Handle Custom Actionbar
        getSupportActionBar().hide();
        findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color
                .pallet_gray_actionbar));
        ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
        ImageView btn_edit = (ImageView) findViewById(R.id.btn_edit);

        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", "back_to_mainactivity");
                // The caller's onActivityResult checks for exactly this result code and string.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page's item id is the project id; its record supplies the customer
                // id that ProjectCreate expects.
                Projekt projekt = TableProjects.getProjekt(adapt.getItemId(mViewPager.getCurrentItem()));
                Intent intent = new Intent(getApplicationContext(), ProjectCreate.class);
                intent.putExtra("action", ProjectCreate.projectactions.bearbeiten);
                intent.putExtra("customerID", projekt.getCustomerID());
                intent.putExtra("projectID", projekt.getId());
                startActivity(intent);
            }
        });

    }


}
