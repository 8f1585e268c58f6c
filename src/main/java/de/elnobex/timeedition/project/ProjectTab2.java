/*
 * Fills the closed-projects tab of ProjectActivity, mirroring the open-projects tab but with a
 * reactivate action. Each resume builds a new list view and adapter, puts them in the container
 * and stores the adapter on the activity as adapt2. Taps open ProjectSwipeActivity only outside
 * selection mode, so closed projects cannot be picked as current from this tab. Long presses open
 * an edit/delete/activate menu, and activating a project refreshes adapt1 and adapt2.
 */
package de.elnobex.timeedition.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.adapter.ProjectListAdapter;
import de.elnobex.timeedition.project.adapter.ProjectSortAdapter;

public class ProjectTab2 extends Fragment {

    private View rootView;

    private ProjectActivity activity;

    private ListView projectList;

    /**
     * SDK level read in onCreateView and used to choose the list type.
     */
    private int API_LEVEL;

    /**
     * Id from the latest long press; the edit action reads it.
     */
    private long bearbeitId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = (ProjectActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        API_LEVEL = Build.VERSION.SDK_INT;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        initComponents();
        // Setup repeats on every resume so that status changes show up.
        initActions();
    }

    private void initComponents() {
        //container
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);

        // The sortable list is used only when selecting projects on Ice Cream Sandwich or later,
        // and no single-choice mode is set here; otherwise the tab uses a plain ListView.
        if (API_LEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && activity.selectProject) {
            projectList = new DynamicListView(activity);
            activity.adapt2 =
                    new ProjectSortAdapter(activity, (DynamicListView) projectList, activity
                            .customerID, Projekt.Status.ABGESCHLOSSEN, !activity.selectProject);
            projectList.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            projectList = new ListView(activity);
            activity.adapt2 = new ProjectListAdapter(activity, activity.customerID, Projekt.Status
                    .ABGESCHLOSSEN, !activity.selectProject);
        }


        //swipe
        new SwipeCheck(activity, activity.adapt2, projectList);

        //Adapter
        projectList.setAdapter(activity.adapt2);

        //List
        projectList.requestFocus();
        // Together with the next two lines, draws the selector over rows and places a one-pixel
        // divider between them.
        projectList.setDrawSelectorOnTop(true);
        projectList.setDivider(new ColorDrawable(0xff444444));
        projectList.setDividerHeight(1);

        //container
        container.removeAllViews();
        // Removing the previous list first keeps lists from piling up across resumes.
        container.addView(projectList);
    }

    private void initActions() {
        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // In selection mode taps are ignored.
                if (!activity.selectProject) {
                    Intent intent = new Intent(activity, ProjectSwipeActivity.class);
                    // ProjectSwipeActivity decodes this ordinal to choose the set of projects.
                    intent.putExtra("activ", Projekt.Status.ABGESCHLOSSEN.ordinal());
                    intent.putExtra("projectID", id);
                    startActivityForResult(intent, 0);
                }
            }
        });

        projectList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                // Unlike the open tab, this tab sets no long-click flag on the adapter.
                openDialog(id);

                return true;
            }
        });
    }

    private void openDialog(final long id) {
        bearbeitId = id;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The order of the array sets which: 0 edit, 1 delete, 2 activate.
        builder.setItems(
                new String[]{getString(R.string.edit), getString(R.string.delete),
                        getString(R.string.set_project_activ)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        switch (which) {
                            case 0: //Bearbeiten
                                intent = new Intent(activity, ProjectCreate.class);
                                intent.putExtra("action", ProjectCreate.projectactions.bearbeiten);
                                // The project is read only to get its customer id for
                                // ProjectCreate.
                                intent.putExtra("customerID", TableProjects.getProjekt(bearbeitId).getCustomerID());
                                intent.putExtra("projectID", bearbeitId);
                                startActivity(intent);
                                break;
                            case 1: //löschen
                                //Show a Warning Dialog
                                activity.openDeleteWarningDialog(id);
                                break;
                            case 2: //Projekt aktiv setzen
                                // Reactivating leaves the current-project preference as it is.
                                TableProjects.updateStatus(id,
                                        Projekt.Status.NICHT_ABGESCHLOSSEN);
                                // The project moves from this list to the open one, so both
                                // adapters are refreshed; both fields must already be set.
                                activity.adapt1.notifyDataSetChanged();
                                activity.adapt2.notifyDataSetChanged();
                                break;
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        // A touch outside cancels the menu without running any action.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Wenn die Activity im Swiper beendet wird wird die komplette Activity auch gleich beendet
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with extras comes only from the swipe screen's home button.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            String res = data.getStringExtra("result");
            if (res != null && res.equals("back_to_mainactivity")) {
                // Closes this activity as well, skipping back past the project list.
                activity.finish();
            }
        }
    }
}
