/*
 * Fills the first tab of TaskActivity and rebuilds its list on every onResume. In select mode on
 * API 14 or later, it uses a DynamicListView with TaskSortAdapter; otherwise it uses a plain
 * ListView with TaskListAdapter and a footer. The adapter is stored in activity.adapt1, which
 * TaskTab2 also refreshes. A tap either picks the task as current and closes the activity, or
 * opens TaskSwipeActivity for a result. A long press offers edit, delete and set inactive.
 */
package de.elnobex.timeedition.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.task.adapter.TaskListAdapter;
import de.elnobex.timeedition.task.adapter.TaskSortAdapter;

/**
 * TaskTab1 class
 */

public class TaskTab1 extends Fragment
{
	// +++++ [ Global ] +++++
	//Layout
	private ListView taskList;
	/**
	 * Kept because initComponents runs from onResume, after onCreateView has returned.
	 */
	private View rootView;
	private TaskActivity activity;
	private int API_LEVEL;
	
	@Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// The cast ties this fragment to TaskActivity; another host would throw
		// ClassCastException.
		activity = (TaskActivity) getActivity();
		
		rootView = inflater.inflate(R.layout.fragment_tab, container, false);
		API_LEVEL = Build.VERSION.SDK_INT;
		
		return rootView;
    }
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		//Init
		initComponents();
		// initActions attaches listeners to the taskList that initComponents has just created.
		initActions();
	}
	
	/**
	 * INIT-Daten
	 */
	private void initComponents()
	{
		LinearLayout fragment_tab_id = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);
		
		//Layout Drag & Drop | Swipe
		if(API_LEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && activity.selectTask)
		{
			// A new list and adapter are built on each resume, so reordering only works while
			// selectTask is true.
			taskList = new DynamicListView(activity);
			activity.adapt1 = new TaskSortAdapter(activity, (DynamicListView) taskList, true);
			taskList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}
		else
		{
			taskList = new ListView(activity);
			activity.adapt1 = new TaskListAdapter(getActivity(), true, false);
			// The empty footer view added below adds space under the last row.
			taskList.setFooterDividersEnabled(true);
			
			//Padding Bottom (unter derletzten Item)
			taskList.addFooterView(new View(taskList.getContext()));
		}
		
		//Swipe set / Adapter set
		new SwipeCheck(activity, activity.adapt1, taskList);
		// Set after SwipeCheck so both refer to the same adapt1.
		taskList.setAdapter(activity.adapt1);

		taskList.requestFocus();
		taskList.setDrawSelectorOnTop(true);
		taskList.setDivider(new ColorDrawable(Color.DKGRAY));
		taskList.setDividerHeight(1);

		// Removes the list from the previous resume so lists do not pile up.
		fragment_tab_id.removeAllViews();
		fragment_tab_id.addView(taskList);
	}
	
	/**
	 * INIT-Actions
	 */
	private void initActions()
	{
		taskList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In select mode a tap stores the item id as the current task and closes the
				// activity.
				if(activity.selectTask)
				{
					TimeEdition.getPrefs().setAktuelleTaskID(id);
					activity.finish();
				}
				else
				{
					Intent intent = new Intent(activity, TaskSwipeActivity.class);
					intent.putExtra("activ", 1);
					intent.putExtra("taskID", id);
					// Started for a result so that Home in TaskSwipeActivity can also close
					// TaskActivity through onActivityResult.
					startActivityForResult(intent, 0);
				}
			}
		});
		
		taskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Marks the adapter while the dialog is open; cancelling clears the mark.
				activity.adapt1.setListLongClicked(true);
				openDialog(id);
				return true;
			}
		});
	}

	/**
	 * Dialog anzeigen
	 */
	private void openDialog(final long id)
	{
		//Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// The index of each entry is the which value handled by the switch.
		String[] itemArray = new String[3];
			itemArray[0] = getString(R.string.edit);
			itemArray[1] = getString(R.string.delete);
			itemArray[2] = getString(R.string.set_inactive);
		
		builder.setItems(itemArray, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case 0:
						Intent intent = new Intent(activity, TaskCreate.class);
						intent.putExtra("action", TaskCreate.taskactions.bearbeiten);
						intent.putExtra("taskID", id);
						startActivity(intent);
						
						break;
						
					case 1:
						activity.openDeleteWarningDialog(id);
						break;

					case 2:
						// If the task was the current one, the current id is reset to -1 so no
						// inactive task stays current.
						TableTasks.updateINACTIVE(id, true);
						
						//Neue aktive Aufgabe wählen!
						if(TimeEdition.getPrefs().getAktuelleTaskID() == id)
							TimeEdition.getPrefs().setAktuelleTaskID(-1);
						
						// The task moves between tabs, so both adapters are refreshed; adapt2 is
						// assigned by TaskTab2.initComponents.
						activity.adapt1.notifyDataSetChanged();
						activity.adapt2.notifyDataSetChanged();
						break;
						
					default:
						break;
				}
			}
		});
		
		//Dialog zeigen
		AlertDialog dialog = builder.create();
		// Tapping outside cancels the dialog, which runs the cancel listener below.
		dialog.setCanceledOnTouchOutside(true);
		
		//Dialog Listener / Canceled
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				activity.adapt1.setListLongClicked(false);
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Ergebnis auswerten: zurück zur Hauptansicht
	 */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		if (resultCode == Activity.RESULT_OK) 
		{
			String result = data.getStringExtra("result");

			// Finishing here takes the user back past TaskActivity in one step.
			if(result != null && result.equals("back_to_mainactivity"))
				activity.finish();
		}
	}   
}
