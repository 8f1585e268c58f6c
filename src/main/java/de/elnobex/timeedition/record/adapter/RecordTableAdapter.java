package de.elnobex.timeedition.record.adapter;

import android.database.Cursor;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.record.RecordActivity;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One table row per finished record for the landscape record pages: date, customer, project, task
 * or to-do, duration and revenue. The records come from TableRecords.getAufnahmen_Groupby_Date(),
 * newest first. Built for the customer page, the rows are regrouped so that the records of one
 * customer follow each other, customers in the order their newest record appears.
 */
public class RecordTableAdapter extends BaseAdapter implements RecordAdapter {

	private static final int COLUMN_DATE = 0;
	private static final int COLUMN_CUSTOMER = 1;
	private static final int COLUMN_PROJECT = 2;
	private static final int COLUMN_TASK = 3;
	private static final int COLUMN_DURATION = 4;
	private static final int COLUMN_REVENUE = 5;
	private static final int COLUMN_COUNT = 6;

	/**
	 * Relative widths of the columns; the text columns get more room than the numbers.
	 */
	private static final float[] COLUMN_WEIGHTS = { 3f, 3f, 3f, 3f, 2f, 2f };

	private final RecordActivity activity;
	private final boolean byCustomer;

	/**
	 * Parallel lists: the record id and the cell texts of each row, in display order.
	 */
	private final List<Long> ids = new ArrayList<Long>();
	private final List<String[]> rows = new ArrayList<String[]>();

	/**
	 * Record ids in query order, the order of the record detail pages.
	 */
	private final List<Long> positionOfID = new ArrayList<Long>();

	/**
	 * @param byCustomer false orders the rows as the date page does, true groups them by customer
	 *                   as the customer page does
	 */
	public RecordTableAdapter(RecordActivity activity, boolean byCustomer) {
		this.activity = activity;
		this.byCustomer = byCustomer;
		setupData();
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public String[] getItem(int position) {
		return rows.get(position);
	}

	/**
	 * The row id is the record id, so the long-press handlers of the record tabs get the record
	 * to edit or delete straight from the list.
	 */
	@Override
	public long getItemId(int position) {
		return ids.get(position);
	}

	@Override
	public int getPositionOfID(long id) {
		return positionOfID.indexOf(id);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// Only a row built by this adapter is reused, recognisable by its cell count.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == COLUMN_COUNT) {
			row = (LinearLayout) convertView;
		} else {
			row = createRow();
		}

		String[] cells = getItem(position);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			((TextView) row.getChildAt(i)).setText(cells[i]);
		}
		return row;
	}

	/**
	 * Rebuilds the rows from the database before the list redraws, so a deleted or changed record
	 * shows at once.
	 */
	@Override
	public void notifyDataSetChanged() {
		setupData();
		super.notifyDataSetChanged();
	}

	private void setupData() {
		ids.clear();
		rows.clear();
		positionOfID.clear();

		// Keyed by customer name in first-seen order; only filled for the customer page.
		Map<String, List<Long>> customerIds = new LinkedHashMap<String, List<Long>>();
		Map<String, List<String[]>> customerRows = new LinkedHashMap<String, List<String[]>>();

		Cursor c = TableRecords.getAufnahmen_Groupby_Date();
		try {
			while (c.moveToNext()) {
				// Same columns as Record_Date_Adapter reads: start, id, customer, project, task,
				// to-do, and 1 when the record belongs to a to-do instead of a task.
				String beginn = c.getString(0);
				long id = c.getLong(1);
				String kunde = c.getString(2);
				String projekt = c.getString(3);
				String aufgabe = c.getString(4);
				String todo = c.getString(5);
				boolean isTodo = c.getInt(6) == Aufnahme.USE_TODO;
				positionOfID.add(id);

				String[] cells = new String[COLUMN_COUNT];
				cells[COLUMN_DATE] = beginn;
				cells[COLUMN_CUSTOMER] = kunde;
				cells[COLUMN_PROJECT] = projekt;
				cells[COLUMN_TASK] = isTodo ? todo : aufgabe;
				cells[COLUMN_DURATION] = "";
				cells[COLUMN_REVENUE] = "";

				// Duration and revenue are worked out by the record itself, as on its detail page.
				Aufnahme record = TableRecords.getAufnahme(id);
				if (record != null) {
					if (record.getStarttime() != null)
						cells[COLUMN_DATE] = record.getStarttime().toShortString();
					if (record.getStarttime() != null && record.getStoptime() != null) {
						cells[COLUMN_DURATION] = record.getDauerString();
						cells[COLUMN_REVENUE] = CurrencyFormatter.format(record.getUmsatz());
					}
				}

				if (byCustomer) {
					if (!customerIds.containsKey(kunde)) {
						customerIds.put(kunde, new ArrayList<Long>());
						customerRows.put(kunde, new ArrayList<String[]>());
					}
					customerIds.get(kunde).add(id);
					customerRows.get(kunde).add(cells);
				} else {
					ids.add(id);
					rows.add(cells);
				}
			}
		} finally {
			c.close();
		}

		if (byCustomer) {
			for (String kunde : customerIds.keySet()) {
				ids.addAll(customerIds.get(kunde));
				rows.addAll(customerRows.get(kunde));
			}
		}
	}

	/**
	 * A horizontal row of six single-line cells whose widths follow COLUMN_WEIGHTS.
	 */
	private LinearLayout createRow() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
		// The same text colour as the rows of the portrait lists.
		int textColor = activity.getResources().getColor(R.color.listtextcolor);

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		row.setPadding(padding, padding, padding, padding);

		for (int i = 0; i < COLUMN_COUNT; i++) {
			TextView cell = new TextView(activity);
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, COLUMN_WEIGHTS[i]));
			cell.setSingleLine(true);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			cell.setTextColor(textColor);
			cell.setPadding(0, 0, padding, 0);
			// Durations and amounts line up on the right, the texts on the left.
			cell.setGravity(i >= COLUMN_DURATION ? Gravity.END : Gravity.START);
			if (TimeEdition.getInstance().uRegular != null)
				cell.setTypeface(TimeEdition.getInstance().uRegular);
			row.addView(cell);
		}
		return row;
	}

}
