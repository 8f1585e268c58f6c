/*
 * Shows the currently chosen task as a tappable page that opens TaskActivity in select mode. The
 * view references and activity are held in static fields, so the static setEnabled can be called
 * from elsewhere to grey the page out. setEnabled does nothing until onCreateView has filled those
 * fields. onResume refreshes both the label and the enabled state, so the page reflects the
 * current preferences and recording state whenever it comes back.
 */
package de.elnobex.timeedition.swipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.sidebar.SidebarActivity;
import de.elnobex.timeedition.task.TaskActivity;

public class TaskSwipeFragment extends Fragment {

    /**
     * Stored in onCreateView and later read by setEnabled to resolve the enabled color.
     */
    private static Activity activity;

    private static LinearLayout cTask;
    private static TextView cTextTask;
    private static ImageView icTask;

    private static final TimeEdition app = TimeEdition.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.swip_taetigkeiten, container, false);
        activity = getActivity();

        if (view != null) {
            cTextTask = (TextView) view.findViewById(R.id.cTextTask);
            cTask = (LinearLayout) view.findViewById(R.id.swipeTaetigkeitLayout);
            icTask = (ImageView) view.findViewById(R.id.icTask);
            cTextTask.setTypeface(app.uMedium);
            cTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the sidebar menu is open or while getActiveAufnahme
                    // returns a record.
                    if (!SidebarActivity.isMenuShown && TableRecords.getActiveAufnahme() == null) {
                        Intent activityIntent = new Intent(getActivity().getApplicationContext(),
                                TaskActivity.class).putExtra("select", true);
                        startActivity(activityIntent);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Task task = TableTasks.getTask(TimeEdition.getPrefs().getAktuelleTaskID());
        String taskString;
        if (task != null && !task.isInactive()) {
            taskString = task.toString();
        } else {
            // Falls back to the button's default text when no task is stored or the stored task is
            // inactive.
            taskString = (String) getText(R.string.btn_tasks);
        }
        cTextTask.setText(taskString);

        // The page is enabled only while no record is active, matching the click guard above.
        boolean isEnabled = TableRecords.getActiveAufnahme() == null;
        setEnabled(isEnabled);
    }

    public static void setEnabled(boolean isEnabled) {
        if (cTask != null) {
            // Translucent white marks the disabled state, and the text, icon and clickability all
            // switch together.
            final int DISABLED_COLOR = Color.parseColor("#44FFFFFF");
            final int ENABLED_COLOR = activity.getResources().getColor(R.color.white);

            cTask.setEnabled(isEnabled);
            cTextTask.setTextColor(isEnabled ? ENABLED_COLOR : DISABLED_COLOR);

            icTask.setImageResource(isEnabled ? R.drawable.ic_taetigkeit_front : R.drawable.ic_taetigkeit_front_disabled);
        }
    }
}
