/*
 * Customer-grouped counterpart of the date tab: a RecordTableAdapter built with true in landscape,
 * or a Record_Customer_Adapter in portrait, stored in RecordActivity.adapt2 or expListAdapter2.
 * Views and listeners are set up in onCreateView, and onResume refreshes the adapter of the
 * current orientation. Here the detail view is started without a result. In portrait, a child
 * click opens the edit form directly rather than the swipe view. The table ListView is a static
 * field, so every instance shares it, and each landscape onCreateView overwrites it.
 */
package de.elnobex.timeedition.record;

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
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.listener.SwipeRecordExpand;
import de.elnobex.timeedition.record.CreateRecord.recordactions;
import de.elnobex.timeedition.record.adapter.RecordTableAdapter;
import de.elnobex.timeedition.record.adapter.Record_Customer_Adapter;

public class RecordTab2 extends Fragment {

	private static final int LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

	/**
	 * Set in onCreateView before initComponents and initActions branch on it.
	 */
	private int orientation;

	// portrait
	private ExpandableListView expListView;

	// landscape
	private static ListView tableList;

	private View rootView;

	private RecordActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the hosting activity is not a RecordActivity.
		this.activity = (RecordActivity) getActivity();

		this.rootView = inflater.inflate(R.layout.record_sidebar, container, false);
		this.orientation = this.getResources().getConfiguration().orientation;

		this.initComponents();
		// Listeners need the views found by initComponents, so this call order must stay.
		this.initActions();

		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume refreshes the list, so records changed elsewhere appear.
		this.initData();
	}

	private void initComponents() {
		if (this.orientation == LANDSCAPE) {
			RecordActivity.adapt2 = new RecordTableAdapter(this.activity, true);

			// Assigns the static field; a later landscape instance replaces this reference.
			tableList = (ListView) this.rootView.findViewById(R.id.recordlist);
			tableList.setAdapter(RecordActivity.adapt2);
		} else {
			this.expListView = (ExpandableListView) this.rootView.findViewById(R.id.laptop_list);
			RecordActivity.expListAdapter2 = new Record_Customer_Adapter(this.activity);
			this.expListView.setAdapter(RecordActivity.expListAdapter2);
			// The same swipe helper as RecordTab1, bound to the customer adapter.
			new SwipeRecordExpand(this.activity, RecordActivity.expListAdapter2, this.expListView);
		}
	}

	private void initActions() {
		if (this.orientation == LANDSCAPE) {
			tableList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// Started without a result, unlike RecordTab1, so a "back_to_mainactivity"
					// result from here never closes this activity. The rows are grouped by customer, so
					// the detail page is looked up by the record id.
					RecordTab2.this.startActivity(new Intent(RecordTab2.this.activity, RecordSwipeActivity.class).putExtra("position", RecordActivity.adapt2.getPositionOfID(rowId)));
				}
			});

			tableList.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {

					AlertDialog.Builder builder = new Builder(RecordTab2.this.activity);
					String actions[] = { RecordTab2.this.activity.getString(R.string.record_edit), RecordTab2.this.activity.getString(R.string.delete) };
					builder.setItems(actions, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// The row id is passed as the record id to edit.
								RecordTab2.this.startActivity(new Intent(RecordTab2.this.activity, CreateRecord.class).putExtra("action", recordactions.bearbeiten).putExtra("recordID", id));
								break;
							case 1:
								// Eintrag löschen
								TableRecords.delete(id);
								// Both table adapters are refreshed, so RecordTab1's adapt1 must
								// already be assigned.
								RecordActivity.adapt1.notifyDataSetChanged();
								RecordActivity.adapt2.notifyDataSetChanged();
								break;
							default:
								break;
							}

						}
					});

					AlertDialog popup = builder.create();
					popup.setCanceledOnTouchOutside(true);
					// Cancelable by touching outside; nothing happens then.
					popup.show();

					// Consumes the long press so no click fires after it.
					return true;
				}
			});

		} else {
			this.expListView.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The child id from the adapter is used directly as the record id for the edit
					// form.
					RecordTab2.this.startActivity(new Intent(RecordTab2.this.activity, CreateRecord.class).putExtra("action", recordactions.bearbeiten).putExtra("recordID", id));
					return true;
				}
			});

			this.expListView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {

					// Only child rows open the dialog; group headers fall through.
					int groupArt = ExpandableListView.getPackedPositionType(id);

					if (groupArt == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						long pos = RecordTab2.this.expListView.getExpandableListPosition(position);
						final int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
						final int childPosition = ExpandableListView.getPackedPositionChild(pos);
						// The flat position is converted to group and child indices, and the
						// adapter's child id for them gives the record.
						final long recordId = RecordActivity.expListAdapter2.getChildId(groupPosition, childPosition);

						AlertDialog.Builder builder = new Builder(RecordTab2.this.activity);
						String actions[] = { RecordTab2.this.activity.getString(R.string.record_edit), RecordTab2.this.activity.getString(R.string.delete) };
						builder.setItems(actions, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {

								case 0:
									RecordTab2.this.startActivity(new Intent(RecordTab2.this.activity, CreateRecord.class).putExtra("action", recordactions.bearbeiten).putExtra("recordID",
											recordId));
									break;
								case 1:
									// Eintrag löschen
									TableRecords.delete(recordId);
									// The delete updates both tabs' expandable adapters.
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
					// True even for headers, so a header long press does nothing.
					return true;
				}
			});
		}
	}

	/**
	 * Refreshes the list of this orientation. Unlike RecordTab1, it changes no selection and
	 * expands no groups.
	 */
	private void initData() {

		// Only a notify here; no selection or expansion state changes.
		if (this.orientation != LANDSCAPE) {
			RecordActivity.expListAdapter2.notifyDataSetChanged();
		} else {
			RecordActivity.adapt2.notifyDataSetChanged();
		}
	}
}
