/*
 * Shows the not-yet-closed projects as an expandable list inside ProjectSidebarActivity and
 * handles taps and long presses on project rows. Every onResume builds a new adapter and
 * reattaches the listeners, so coming back from the detail or edit screens reloads the list. The
 * adapter is stored on the activity as expListAdapter1, where the closed-projects tab can refresh
 * it, and a status change made here refreshes both expListAdapter1 and expListAdapter2. A tap
 * opens ProjectSwipeActivity for a result, and a long press opens a three-item menu whose edit,
 * delete and close actions all work on the pressed project's id.
 */
package de.elnobex.timeedition.project;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.listener.SwipeProjectExpand;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.adapter.ProjectExpandableListAdapter;

public class ProjectSidebarTab1 extends Fragment {

    /**
     * Host activity, cast once in onCreateView; it holds both tabs' adapters and shows the delete
     * warning dialog.
     */
    private ProjectSidebarActivity activity;

    private View rootView;

    private ExpandableListView expListView;

    /**
     * Id of the project whose long-press menu was opened last; the menu handlers read it along
     * with the id captured by openDialog, which holds the same value.
     */
    private long bearbeitId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        activity = (ProjectSidebarActivity) getActivity();

        rootView = inflater.inflate(R.layout.project_sidebar, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setup runs here rather than in onCreateView, so it repeats on every resume and status
        // changes made on other screens appear in a fresh adapter.
        initComponents();
        initActions();
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void initComponents() {

        expListView = (ExpandableListView) rootView.findViewById(R.id.laptop_list);

        //Adapter
        activity.expListAdapter1 = new ProjectExpandableListAdapter(activity,
                Projekt.Status.NICHT_ABGESCHLOSSEN);
        // The adapter is stored on the activity first, so the listeners below and the other tab
        // always reach the current instance.
        expListView.setAdapter(activity.expListAdapter1);

        // Constructed only for its effect on the list and adapter; the instance itself is not
        // kept.
        new SwipeProjectExpand(activity, activity.expListAdapter1, expListView);
    }

    private void initActions() {

        //Child ClickListener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {

                Intent intent = new Intent(activity, ProjectSwipeActivity.class);
                // ProjectSwipeActivity decodes this status ordinal to choose which set of projects
                // to page through.
                intent.putExtra("activ", Projekt.Status.NICHT_ABGESCHLOSSEN.ordinal());
                // For a child row the list passes the adapter's child id, which serves as the
                // project id.
                intent.putExtra("projectID", id);
                // Request code 0; onActivityResult below checks only the result code and the
                // extras.
                startActivityForResult(intent, 0);

                return true;
            }
        });

        //LongClickListener, only reacts on children
        expListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    // Converts the flat row index into a packed group/child position, which the
                    // next two lines split into indexes.
                    long pos = expListView.getExpandableListPosition(position);
                    // get child indexes
                    int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                    int childPosition = ExpandableListView.getPackedPositionChild(pos);

                    // remember item id for later
                    long childId = activity.expListAdapter1.getChildId(groupPosition, childPosition);
                    openDialog(childId);
                }
                // Returning true consumes every long press, including presses on group rows.
                return true;
            }
        });

    }

    private void openDialog(final long id) {
        bearbeitId = id;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The order of the array sets the which values handled below: 0 edit, 1 delete, 2 close.
        builder.setItems(new String[]{getString(R.string.edit), getString(R.string.delete),
                getString(R.string.set_project_closed)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Projekt projekt;
                        Intent intent;
                        switch (which) {
                            case 0: //Bearbeiten
                                // The project is loaded only so its customer id can go to
                                // ProjectCreate together with the project id.
                                projekt = TableProjects.getProjekt(id);
                                intent = new Intent(activity, ProjectCreate.class);
                                intent.putExtra("action", ProjectCreate.projectactions.bearbeiten);
                                intent.putExtra("customerID", projekt.getCustomerID());
                                intent.putExtra("projectID", bearbeitId);
                                startActivity(intent);
                                break;
                            case 1:
                                //Show a Warning Dialog
                                activity.openDeleteWarningDialog(id);
                                break;
                            case 2: //auf inaktiv setzen
                                // Marks the project closed; after the refresh below it leaves this
                                // list and shows up in the closed tab.
                                TableProjects.updateStatus(bearbeitId,
                                        Projekt.Status.ABGESCHLOSSEN);
                                //aktuelles Projekt zurücksetzen
                                if (TimeEdition.getPrefs().getAktuelleProjektID() == bearbeitId) {
                                    TimeEdition.getPrefs().setAktuelleProjektID(-1);
                                }
                                // Both adapters are refreshed because the project moves from one
                                // list to the other; this assumes the closed tab has already been
                                // resumed so that expListAdapter2 is set.
                                activity.expListAdapter1.notifyDataSetChanged();
                                activity.expListAdapter2.notifyDataSetChanged();
                                break;
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        // Tapping outside the menu cancels it without running any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Wenn die Activity im Swiper beendet wird wird die komplette Activity auch gleich beendet
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ProjectSwipeActivity sets RESULT_OK with extras only from its home button; other exits
        // such as back arrive as RESULT_CANCELED, so data is read only in this branch.
        if (resultCode == Activity.RESULT_OK) {
            String res = data.getStringExtra("result");
            if (res != null && res.equals("back_to_mainactivity")) {
                // Finishing the host as well takes the user straight past this list.
                activity.finish();
            }
        }
    }
}
