package de.elnobex.timeedition.record.adapter;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;
import de.elnobex.timeedition.listener.SwipeRecordExpand;
import de.elnobex.timeedition.record.RecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups the records returned by TableRecords.getAufnahmen_Groupby_Date() under their customer's
 * name. Customers appear in the order of their newest record, and each customer's records keep
 * the query order, newest first. Like Record_Date_Adapter, headers, child texts and child ids are
 * kept in parallel collections keyed by header, and one view is cached per record id.
 */
public class Record_Customer_Adapter extends BaseExpandableListAdapter implements ExpandSelectAdapter {

	private LayoutInflater inflater = null;
	private List<String> headerList = new ArrayList<String>();

	private Map<String, List<String>> childs = new HashMap<String, List<String>>();

	private List<Long> selectedIDs = new ArrayList<Long>();

	private List<String> selectedHeaders = new ArrayList<String>();

	private Map<String, List<Long>> childIDs = new HashMap<String, List<Long>>();

	/**
	 * Record ids in query order over all customers, the order of the record swipe pages.
	 */
	private List<Long> positionOfID = new ArrayList<Long>();

	private RecordActivity activity;
	private Map<Long, LinearLayout> viewMap = new HashMap<Long, LinearLayout>();
	private Map<Long, String> childsByID = new HashMap<Long, String>();

	public Record_Customer_Adapter(RecordActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		setupData();
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {

		return childs.get(headerList.get(groupPosition)).get(childPosition);
	}

	/**
	 * The child id is the record id, which RecordTab2 hands to the edit screen.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childIDs.get(headerList.get(groupPosition)).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Cached per record id as in Record_Date_Adapter: convertView is ignored, so a row keeps
		// its swipe state until setupData clears viewMap.
		return getChildViewByID(getChildId(groupPosition, childPosition));
	}

	@Override
	public LinearLayout getChildViewByID(long id) {
		if (viewMap.get(id) == null) {
			final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.child_item, null);

			final TextView txt = (TextView) item.findViewById(R.id.childItem);

			txt.setText(childsByID.get(id));

			// The swipe listener reads the record id from the tag of the row's first child.
			item.getChildAt(0).setTag(id);
			SwipeRecordExpand.opencloseView(item.getChildAt(0), selectedIDs.contains(id));
			viewMap.put(id, item);
			return item;
		}
		return viewMap.get(id);
	}

	@Override
	public void selectHeader(String header, boolean add) {
		if (add) selectedHeaders.add(header);
		else selectedHeaders.remove(header);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(headerList.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {

		return headerList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return headerList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A fresh header view on every call, so its open or closed state follows selectedHeaders.
		final View v = inflater.inflate(R.layout.group_item, null);

		if (v != null) {
			final TextView txt = (TextView) v.findViewById(R.id.laptop);

			txt.setTypeface(null, Typeface.BOLD);
			txt.setText(getGroup(groupPosition));

			// "header" plus the customer name, which SwipeRecordExpand strips again to find the
			// group; child tags hold the Long record id instead.
			v.setTag("header" + getGroup(groupPosition));
			SwipeRecordExpand.opencloseView(v, selectedHeaders.contains(getGroup(groupPosition)));
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Every refresh rebuilds all lists from the database and drops the cached views.
	 */
	@Override
	public void notifyDataSetChanged() {
		setupData();
		super.notifyDataSetChanged();
	}

	/**
	 * A customer that already has a header gets the record appended; otherwise a new header is
	 * added in first-seen order. Customers are told apart by name, as the header tags are.
	 */
	private void setupData() {
		Cursor c = TableRecords.getAufnahmen_Groupby_Date();

		positionOfID.clear();
		headerList.clear();
		childIDs.clear();
		viewMap.clear();
		childsByID.clear();
		childs.clear();
		while (c.moveToNext()) {
			String date = formatDate(c.getString(0));
			long id = c.getLong(1);
			String kunde = c.getString(2);
			String projekt = c.getString(3);
			String aufgabe = c.getString(4);
			String todo = c.getString(5);
			boolean isTodo = c.getInt(6) == 1;
			// A missing name still needs a header the swipe listener can find again by its tag.
			if (kunde == null)
				kunde = "";
			if (isTodo)
				aufgabe = todo;
			String text = date + ", " + projekt + ", " + aufgabe;

			positionOfID.add(id);
			viewMap.put(id, null);
			childsByID.put(id, text);
			if (headerList.contains(kunde)) {
				childs.get(kunde).add(text);
				childIDs.get(kunde).add(id);
			} else {
				headerList.add(kunde);
				List<String> childList = new ArrayList<String>();
				childList.add(text);
				childs.put(kunde, childList);
				List<Long> childIDList = new ArrayList<Long>();
				childIDList.add(id);
				childIDs.put(kunde, childIDList);
			}
		}
	}

	/**
	 * Turns "2023-04-07 09:15" into "07.04.2023", the day format of the date page; a value without
	 * a '-' becomes "00.00.0".
	 */
	private String formatDate(String beginn) {
		if (beginn == null || !beginn.contains("-")) {
			return String.format(new Locale("de"), "%02d.%02d.%s", 0, 0, 0);
		}
		String[] datetime = beginn.split(" ");
		String[] DMY = datetime[0].split("-");
		String jahr = DMY[0];
		int monat = Integer.parseInt(DMY[1]);
		int tag = Integer.parseInt(DMY[2]);

		return String.format(new Locale("de"), "%02d.%02d.%s", tag, monat, jahr);
	}

	/**
	 * Nothing here is filtered by text, so this only rebuilds the lists.
	 */
	@Override
	public void setFilterText(String s) {
		notifyDataSetChanged();
	}

	@Override
	public int getPositionOfID(long id) {
		// Index in query order over all customers, not within a group; -1 if the id is absent.
		return positionOfID.indexOf(id);
	}

	@Override
	public void selectID(long id, boolean add) {
		if (add) {
			if (!selectedIDs.contains(id))
				selectedIDs.add(id);
		} else {
			selectedIDs.remove(id);
		}
		activity.initDeleteLayout(!selectedIDs.isEmpty());
	}

	@Override
	public List<Long> getChildIds(String header) {
		return childIDs.get(header);
	}

	@Override
	public int getGroupPosition(String header) {
		return headerList.indexOf(header);
	}

	@Override
	public void selectCancel() {
		selectedIDs.clear();
		selectedHeaders.clear();
		activity.initDeleteLayout(false);
		notifyDataSetChanged();
	}

	/**
	 * The live list: SwipeRecordExpand changes it in place when a whole customer is swiped.
	 */
	@Override
	public List<Long> getSelectedList() {
		return selectedIDs;
	}

	@Override
	public List<String> getSelectedHeaders() {
		return selectedHeaders;
	}

}
