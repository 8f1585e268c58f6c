/*
 * Fills the second tab of TaskActivity the same way TaskTab1 does, storing its adapter in
 * activity.adapt2. In select mode a tap does nothing. Otherwise a tap opens TaskSwipeActivity with
 * activ 0 through startActivity, so the Home result is not delivered to this fragment. A long
 * press offers edit, delete and set active.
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
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.task.adapter.TaskListAdapter;
import de.elnobex.timeedition.task.adapter.TaskSortAdapter;

/**
 * TaskTab2 class
 */

public class TaskTab2 extends Fragment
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
		initComponents();
		// Must follow initComponents, which creates the taskList that gets the listeners.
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
			taskList = new DynamicListView(activity);
			// false is passed where TaskTab1 passes true, which sets this adapter apart from
			// adapt1.
			activity.adapt2 = new TaskSortAdapter(activity, (DynamicListView) taskList, false);
			taskList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		}
		else
		{
			taskList = new ListView(activity);
			activity.adapt2 = new TaskListAdapter(getActivity(), false, false);
			taskList.setFooterDividersEnabled(true);
			
			//Padding Bottom (unter derletzten Item)
			taskList.addFooterView(new View(taskList.getContext()));
		}
		
		//Swipe set / Adapter set
		new SwipeCheck(activity, activity.adapt2, taskList);
		taskList.setAdapter(activity.adapt2);

		taskList.requestFocus();
		taskList.setDrawSelectorOnTop(true);
		taskList.setDivider(new ColorDrawable(Color.DKGRAY));
		taskList.setDividerHeight(1);

		// Drops the list built on the previous resume before adding the new one.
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
				// Tasks in this tab cannot be picked in select mode; the tap is ignored.
				if(!activity.selectTask)
				{
					Intent intent = new Intent(activity, TaskSwipeActivity.class);
					intent.putExtra("activ", 0);
					intent.putExtra("taskID", id);
					// Started without a request code, so onActivityResult never sees the Home
					// result from this screen.
					startActivity(intent);
				}
			}
		});
		
		taskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Unlike TaskTab1, it does not mark the adapter as long-clicked.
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
			itemArray[2] = getString(R.string.set_active);
		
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
						// TaskCreate sets no result in the shown code, so onActivityResult finds
						// no "back_to_mainactivity" from it.
						startActivityForResult(intent, 0);

						break;
						
					case 1:
						activity.openDeleteWarningDialog(id);
						break;
						
					case 2:
						
						// Sets the task active without changing the current task id.
						TableTasks.updateINACTIVE(id, false);
						// Both lists are refreshed so the task leaves this tab and appears in the
						// first one.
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
		dialog.setCanceledOnTouchOutside(true);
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

			// Finishing closes TaskActivity when a started screen returned this result.
			if(result != null && result.equals("back_to_mainactivity"))
				activity.finish();
		}
	}
}
