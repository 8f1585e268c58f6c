package de.elnobex.timeedition.swipe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.sidebar.SidebarActivity;
import de.elnobex.timeedition.todo.ToDoActivity;

public class ToDoSwipeFragment extends Fragment {

    /**
     * Used both as the toast context and, in setEnabled, to resolve the enabled color.
     */
    private static Activity activity;

    private static LinearLayout cToDo;
    private static TextView cTextTodo;
    private static ImageView icTodo;

    private static final TimeEdition app = TimeEdition.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.swipe_todo, container, false);
        activity = getActivity();

        if (view != null) {
            cTextTodo = (TextView) view.findViewById(R.id.cTextTodo);
            cToDo = (LinearLayout) view.findViewById(R.id.swipeTodoLayout);
            icTodo = (ImageView) view.findViewById(R.id.icTodo);
            cTextTodo.setTypeface(app.uMedium);
            cToDo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidebarActivity.isMenuShown && TableRecords.getActiveAufnahme() == null) {
                        // Every project is queried with Status.ALLE and an empty second argument,
                        // and only the row count is used afterward.
                        Cursor projekte = TableProjects.getProjekteCursor(Projekt.Status.ALLE, "");
                        // Both conditions must hold: a current project id other than -1 and at
                        // least one project row. If no projects exist, the toast shows even when
                        // an id is stored.
                        boolean projectExits = (TimeEdition.getPrefs().getAktuelleProjektID() != -1L) &&
                                (projekte.getCount() != 0);
                        // The cursor is closed before either branch runs, because only its count
                        // was needed.
                        projekte.close();
                        if (!projectExits) {
                            Toast.makeText(activity,
                                    getString(R.string.no_project_selected),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    ToDoActivity.class);
                            intent.putExtra("select", true);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Todo todo = TableTodos.getTodo(TimeEdition.getPrefs().getAktuelleToDoID());
        String todoString;
        if (todo == null || todo.getProgress() == 100) {
            todoString = getString(R.string.todos) + "...";
        } else {
            todoString = todo.getName();
        }
        cTextTodo.setText(todoString);

        // Enabled only while no record is active, the same condition the click handler checks.
        boolean isEnabled = TableRecords.getActiveAufnahme() == null;
        setEnabled(isEnabled);
    }

    public static void setEnabled(boolean isEnabled) {
        if (cToDo != null) {
            // Translucent white for the disabled text, paired with a disabled icon and a
            // non-clickable layout.
            final int DISABLED_COLOR = Color.parseColor("#44FFFFFF");
            final int ENABLED_COLOR = activity.getResources().getColor(R.color.white);

            cTextTodo.setTextColor(isEnabled ? ENABLED_COLOR : DISABLED_COLOR);
            icTodo.setImageResource(isEnabled ? R.drawable.ic_todo_front : R.drawable.ic_todo_front_disabled);
            cToDo.setEnabled(isEnabled);
        }
    }
}
