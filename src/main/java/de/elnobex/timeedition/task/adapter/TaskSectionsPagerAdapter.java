/*
 * Builds one TaskShow page per task and passes the task id, read from cursor column 0, as the
 * section_number argument. The constructor loads active tasks when task_status is 1 and inactive
 * tasks for any other value.
 */
package de.elnobex.timeedition.task.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.task.TaskShow;

import java.util.ArrayList;
import java.util.List;

public class TaskSectionsPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so each newly built adapter replaces the list that getCount and getItem use in every
	 * instance.
	 */
	public static List<Integer> taskList;

	public TaskSectionsPagerAdapter(final FragmentManager fm, int task_status) {
		super(fm);

		Cursor taskCursor;

		if (task_status == 1) {
			taskCursor = TableTasks.getTaskCursor(true, "");

			taskList = new ArrayList<>();

			while (taskCursor.moveToNext()) {
				taskList.add(taskCursor.getInt(0));
			}
		} else {
			taskCursor = TableTasks.getTaskCursor(false, "");

			taskList = new ArrayList<>();

			while (taskCursor.moveToNext()) {
				taskList.add(taskCursor.getInt(0));
			}
		}
		taskCursor.close();

	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new TaskShow();
		Bundle args = new Bundle();

		args.putInt("section_number", taskList.get(position));

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}
}
