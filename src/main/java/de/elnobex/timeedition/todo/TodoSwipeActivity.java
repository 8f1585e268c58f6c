package de.elnobex.timeedition.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.adapter.TodoSectionsPagerAdapter;

public class TodoSwipeActivity extends AppCompatActivity {
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.swipe_show_main);
		
		 final Intent intent = getIntent();
		 int statusOrdinal = intent.getIntExtra("activ", 0);
		
		 TodoSectionsPagerAdapter mSectionsPagerAdapter = new TodoSectionsPagerAdapter(getSupportFragmentManager(), statusOrdinal);
		 mViewPager = (ViewPager) findViewById(R.id.pager);
		 mViewPager.setAdapter(mSectionsPagerAdapter);
		
		 // The stock action bar is hidden; the layout's cActionBar with its home and edit buttons
		 // takes its place.
		 getSupportActionBar().hide();
		 findViewById(R.id.cActionBar).setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));
		
		 ImageView homeButton = (ImageView) findViewById(R.id.btn_home);
		 ImageView btn_edit = (ImageView) findViewById(R.id.btn_edit);
		
		 homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 Intent returnIntent = new Intent();
				 returnIntent.putExtra("result", "back_to_mainactivity");
				 setResult(Activity.RESULT_OK, returnIntent);
				 
				 finish();
			}
		 });
		
		 btn_edit.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 Todo todo = TableTodos.getTodo(TodoSectionsPagerAdapter.todoList.get(mViewPager.getCurrentItem()));
				
				 Intent bearbeitEintrag = new Intent(getApplicationContext(), ToDoCreateActivity.class);
				 bearbeitEintrag.putExtra("action", ToDoCreateActivity.todoactions.bearbeiten);						
				 bearbeitEintrag.putExtra("todoID", todo.getId());
				 bearbeitEintrag.putExtra("projectID", todo.getProjectID());
				 bearbeitEintrag.putExtra("taskID", todo.getTaskID());
				 startActivity(bearbeitEintrag);
			 }
		});
		
		// The long extra is narrowed to int so it boxes as an Integer for indexOf; -1 is the
		// default for a missing extra.
		mViewPager.setCurrentItem(TodoSectionsPagerAdapter.todoList.indexOf((int) intent.getLongExtra("todoID", -1)));
	}	
}
