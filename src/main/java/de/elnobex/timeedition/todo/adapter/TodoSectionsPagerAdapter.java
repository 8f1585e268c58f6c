package de.elnobex.timeedition.todo.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.ToDoShow;

import java.util.ArrayList;
import java.util.List;

public class TodoSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so each new adapter replaces the list that every instance reads.
     */
    public static List<Integer> todoList;

    public TodoSectionsPagerAdapter(FragmentManager fm, int statusOrdinal) {
        super(fm);
        if (statusOrdinal == Todo.Status.NICHT_ABGESCHLOSSEN.ordinal()) {
            Cursor todoCur = TableTodos.getAllTodos(Todo.Status.NICHT_ABGESCHLOSSEN, "");
            todoList = new ArrayList<>();
            while (todoCur.moveToNext()) {
                todoList.add(todoCur.getInt(0));
            }
            todoCur.close();
        } else {
            Cursor todoCur = TableTodos.getAllTodos(Todo.Status.ABGESCHLOSSEN, "");
            todoList = new ArrayList<>();
            while (todoCur.moveToNext()) {
                todoList.add(todoCur.getInt(0));
            }
            todoCur.close();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ToDoShow();
        Bundle args = new Bundle();
        args.putInt("section_number", todoList.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return todoList.size();
    }
}
