/*
 * Shows the records as a table (landscape) or as an expandable list (portrait), chosen by the
 * orientation read in onCreateView. The adapter it builds goes into a static field of
 * RecordActivity (adapt1 or expListAdapter1), so other tabs can refresh it after a delete.
 * onResume calls initData to refresh the list; in portrait with the filter on, it selects every
 * child and expands every group. A click opens RecordSwipeActivity for a result, and a long click
 * offers edit or delete. A "back_to_mainactivity" result closes the hosting activity.
 */
package de.elnobex.timeedition.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.listener.SwipeRecordExpand;
import de.elnobex.timeedition.record.CreateRecord.recordactions;
import de.elnobex.timeedition.record.adapter.RecordTableAdapter;
import de.elnobex.timeedition.record.adapter.Record_Date_Adapter;

public class RecordTab1 extends Fragment {

	/**
	 * Any orientation other than landscape, including undefined or square, takes the portrait path
	 * everywhere below.
	 */
	private static final int LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

	/**
	 * Read from the resources' configuration in onCreateView, before initComponents and initActions
	 * use it.
	 */
	private int orientation;

	/**
	 * Inflated from record_sidebar; the landscape path looks up recordlist in it and the portrait
	 * path looks up laptop_list.
	 */
	private View rootView;

	private RecordActivity activity;

	// portrait
	private ExpandableListView expListView;

	// landscape
	private ListView tableList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if this fragment is hosted by any activity other than
		// RecordActivity.
		this.activity = (RecordActivity) getActivity();
		this.rootView = inflater.inflate(R.layout.record_sidebar, container, false);
		this.orientation = this.getResources().getConfiguration().orientation;

		// initComponents must run first, because initActions attaches listeners to the views it
		// finds.
		this.initComponents();
		this.initActions();

		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so edits made in CreateRecord or RecordSwipeActivity show on
		// return.
		this.initData();
	}

	/**
	 * Refreshes the list, so records added or changed meanwhile show; only the portrait list has
	 * group and selection state to update as well.
	 */
	private void initData() {
		if (this.orientation != LANDSCAPE) {
			RecordActivity.expListAdapter1.notifyDataSetChanged();

			// Example: with two groups holding 3 and 1 children, this makes four selectID calls
			// and two expandGroup calls.
			if (TimeEdition.getInstance().isFilterAktiv()) {
				int groupCount = RecordActivity.expListAdapter1.getGroupCount();
				for (int x = 0; x < groupCount; x++) {
					int childCount = RecordActivity.expListAdapter1.getChildrenCount(x);
					for (int y = 0; y < childCount; y++) {
						long id = RecordActivity.expListAdapter1.getChildId(x, y);
						RecordActivity.expListAdapter1.selectID(id, true);
					}
					this.expListView.expandGroup(x);
				}
			} else {
				// With the filter off, the selection is emptied instead of being kept from a
				// previous filtered view.
				RecordActivity.expListAdapter1.getSelectedList().clear();
			}
		} else {
			RecordActivity.adapt1.notifyDataSetChanged();
		}
	}

	private void initComponents() {

		if (this.orientation == LANDSCAPE) {
			// RecordTab2 builds the same adapter type with true; the resulting instance is shared
			// through RecordActivity.adapt1.
			RecordActivity.adapt1 = new RecordTableAdapter(this.activity, false);
			this.tableList = (ListView) this.rootView.findViewById(R.id.recordlist);
			this.tableList.setAdapter(RecordActivity.adapt1);
		} else {
			this.expListView = (ExpandableListView) this.rootView.findViewById(R.id.laptop_list);
			RecordActivity.expListAdapter1 = new Record_Date_Adapter(this.activity);
			this.expListView.setAdapter(RecordActivity.expListAdapter1);
			new SwipeRecordExpand(this.activity, RecordActivity.expListAdapter1, this.expListView);
		}
	}

	private void initActions() {
		if (this.orientation == LANDSCAPE) {
			this.tableList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// The table rows are in the order of the detail pages, so the row position is
					// the page.
					Intent iDetailedList = new Intent(RecordTab1.this.activity, RecordSwipeActivity.class).putExtra("position", position);
					// Request code 0; the reply arrives in onActivityResult below.
					RecordTab1.this.startActivityForResult(iDetailedList, 0);
				}
			});

			this.tableList.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {

					AlertDialog.Builder builder = new Builder(RecordTab1.this.activity);
					// The item order fixes the meaning of which below: index 0 edits, index 1
					// deletes.
					String actions[] = { RecordTab1.this.activity.getString(R.string.record_edit), RecordTab1.this.activity.getString(R.string.delete) };
					builder.setItems(actions, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {

							case 0:
								final Intent iEditRecord = new Intent(RecordTab1.this.activity, CreateRecord.class);
								iEditRecord.putExtra("action", recordactions.bearbeiten);
								iEditRecord.putExtra("recordID", id);
								RecordTab1.this.startActivity(iEditRecord);
								break;
							case 1:
								// Eintrag löschen
								TableRecords.delete(id);
								RecordActivity.adapt1.notifyDataSetChanged();
								RecordActivity.adapt2.notifyDataSetChanged();
								break;
							default:
								break;
							}

						}
					});

					AlertDialog popup = builder.create();
					// Tapping outside dismisses the dialog without edit or delete.
					popup.setCanceledOnTouchOutside(true);
					popup.show();

					// Returning true consumes the long press, so no item click follows it.
					return true;
				}
			});

		} else {
			this.expListView.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

					// Converts the child's id into a position within the adapter's record list,
					// which RecordSwipeActivity receives under "position".
					int position = RecordActivity.expListAdapter1.getPositionOfID(id);

					Intent iDetailedList = new Intent(RecordTab1.this.activity, RecordSwipeActivity.class).putExtra("position", position);
					RecordTab1.this.startActivityForResult(iDetailedList, 0);
					return true;
				}
			});

			this.expListView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {

					long pos = 0;

					// Only the packed type bit of id is read, to tell child rows from group
					// headers.
					int groupArt = ExpandableListView.getPackedPositionType(id);

					if (groupArt == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						// The flat list position is turned into a packed group/child position, and
						// the adapter's child id for it is the record id to act on.
						pos = RecordTab1.this.expListView.getExpandableListPosition(position);
						final int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
						final int childPosition = ExpandableListView.getPackedPositionChild(pos);
						final long recordId = RecordActivity.expListAdapter1.getChildId(groupPosition, childPosition);

						AlertDialog.Builder builder = new Builder(RecordTab1.this.activity);
						String actions[] = { RecordTab1.this.activity.getString(R.string.record_edit), RecordTab1.this.activity.getString(R.string.delete) };
						builder.setItems(actions, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									final Intent iEditRecord = new Intent(RecordTab1.this.activity, CreateRecord.class);
									iEditRecord.putExtra("action", recordactions.bearbeiten);
									iEditRecord.putExtra("recordID", recordId);
									RecordTab1.this.startActivity(iEditRecord);
									break;
								case 1:
									// Eintrag löschen
									TableRecords.delete(recordId);
									// Deletion refreshes both expandable adapters, this tab's and
									// RecordTab2's.
									RecordActivity.expListAdapter1.notifyDataSetChanged();
									RecordActivity.expListAdapter2.notifyDataSetChanged();
									break;
								default:
									break;
								}

							}
						});

						AlertDialog popup = builder.create();
						popup.setCanceledOnTouchOutside(true);
						popup.show();
					}
					// Returns true for group headers too, so a long press on a header is consumed
					// and does nothing.
					return true;
				}
			});
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		if (resCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("result");

			// The null check covers a result without this extra; a match finishes RecordActivity
			// as well as the detail screen.
			if (result != null && result.equals("back_to_mainactivity")) {
				this.activity.finish();
			}
		}
	}
}
