/*
 * Pages through tasks with a ViewPager whose adapter is built from the "activ" extra. The first
 * page shown is the index of the "taskID" extra in the adapter's static taskList. Home sets
 * RESULT_OK with result "back_to_mainactivity", which the tabs' onActivityResult checks before
 * finishing TaskActivity. Edit opens TaskCreate in bearbeiten mode for the page on screen.
 */
package de.elnobex.timeedition.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.task.adapter.TaskSectionsPagerAdapter;

/**
 * TaskSwipeActivity class
 */

public class TaskSwipeActivity extends AppCompatActivity {

	//Layout
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_show_main);
		
		//Liste bekommen
		Intent intent = getIntent();
		// TaskTab1 sends 1 and TaskTab2 sends 0; 0 is also the default.
		int activ = intent.getIntExtra("activ", 0);
		TaskSectionsPagerAdapter mSectionsPagerAdapter = new TaskSectionsPagerAdapter(getSupportFragmentManager(), activ);
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		//Layout
		getSupportActionBar().hide();
		findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
		
		//Klickevents
		ImageView home = (ImageView) findViewById(R.id.btn_home);
		ImageView edit = (ImageView) findViewById(R.id.btn_edit);
		
		//Home Klick
		home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent();
				// The tabs compare this exact string to decide whether to close TaskActivity too.
				intent.putExtra("result", "back_to_mainactivity");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		//Edit Klick
		edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The static taskList maps the current page index to a task id, which is then
				// loaded.
				Task task = TableTasks.getTask(TaskSectionsPagerAdapter.taskList.get(mViewPager.getCurrentItem()));

				Intent intent = new Intent(getApplicationContext(), TaskCreate.class);
				// With bearbeiten and a taskID, TaskCreate preloads this task and saves through
				// task_bearbeiten.
				intent.putExtra("action", TaskCreate.taskactions.bearbeiten);
				intent.putExtra("taskID", task.getId());
				
				startActivity(intent);
			}
		});
		
		//Page setzen
		mViewPager.setCurrentItem(TaskSectionsPagerAdapter.taskList.indexOf((int) intent.getLongExtra("taskID", -1)));
		
	}
}
