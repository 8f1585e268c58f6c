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
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.record.RecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Record_Date_Adapter extends BaseExpandableListAdapter implements ExpandSelectAdapter{

	private LayoutInflater inflater = null;
	List<String> headerList = new ArrayList<String>();	

	/**
	 * The label at index i belongs to the record id at index i of childIDs under the same date
	 * key.
	 */
	Map<String,List<String>> childs = new HashMap<String,List<String>>();
	
	private List<Long> selectedIDs = new ArrayList<Long>();
	
	private List<String> selectedHeaders = new ArrayList<String>();
	
	Map<String,List<Long>> childIDs = new HashMap<String,List<Long>>();
	private List<Integer> ids;

	/**
	 * Record ids in cursor order across all groups, so an index here is a flat position, not one
	 * within a group.
	 */
	List<Long> positionOfID = new ArrayList<Long>();

	private RecordActivity activity;
	Map<Long, LinearLayout> viewMap = new HashMap<Long, LinearLayout>();
	Map<Long, String> childsByID = new HashMap<Long, String>();
	
	private String filter = "";
	private boolean activ;
	
	public Record_Date_Adapter(RecordActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();			
		activ = true;		
		setupData();
	}


	@Override
	public String getChild(int groupPosition, int childPosition) {

		return childs.get(headerList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childIDs.get(headerList.get(groupPosition)).get(childPosition);
	}

	/**
	 * convertView is ignored and a cached row is returned as is, so its open or closed state
	 * reflects selectedIDs as of the moment the row was built.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final long id = getChildId(groupPosition, childPosition);
		if(viewMap.get(id) == null){
			final LinearLayout item;		
			item = (LinearLayout) inflater.inflate(R.layout.child_item, null);; 

			final TextView txt = (TextView) item.findViewById(R.id.childItem);

			txt.setText(getChild(groupPosition, childPosition));

			item.getChildAt(0).setTag(id);
			SwipeRecordExpand.opencloseView(item.getChildAt(0), selectedIDs.contains(id));
			viewMap.put(id, item);
			return item;
		} 
		return viewMap.get(id);
		
	}
	
	/**
	 * Takes the label from childsByID instead of a group position and shares viewMap with
	 * getChildView, so both return the same instance for an id.
	 */
	@Override
	public LinearLayout getChildViewByID(long id){
		if(viewMap.get(id) == null){
			final LinearLayout item;		
			item = (LinearLayout) inflater.inflate(R.layout.child_item, null);; 

			final TextView txt = (TextView) item.findViewById(R.id.childItem);

			txt.setText(childsByID.get(id));

			item.getChildAt(0).setTag(id);			
			SwipeRecordExpand.opencloseView(item.getChildAt(0), selectedIDs.contains(id));
			viewMap.put(id, item);
			return item;
		} 
		return viewMap.get(id);
	}

	/**
	 * Adding a header twice stores it twice, and one remove drops only one copy.
	 */
	@Override
	public void selectHeader(String header, boolean add){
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

		final View v = inflater.inflate(R.layout.group_item, null);;

		if (v != null) {
			final TextView txt = (TextView) v.findViewById(R.id.laptop);

			txt.setTypeface(null, Typeface.BOLD);
			txt.setText(getGroup(groupPosition));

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
	 * Data is rebuilt before observers are told, so the list reads the new groups; cached child
	 * rows are dropped as well.
	 */
	@Override
	public void notifyDataSetChanged() {
		setupData();
		super.notifyDataSetChanged();
	}


	public void setupData(){
		long starttime = System.currentTimeMillis();
		
		Cursor c = TableRecords.getAufnahmen_Groupby_Date();
		
		// Selections are not cleared here, so selected ids stay selected across reloads.
		positionOfID.clear();
		headerList.clear();
		childIDs.clear();
		viewMap.clear();
		childsByID.clear();
		childs.clear();
		while(c.moveToNext()){
			String date = formatHeader(c.getString(0));
			long id = c.getLong(1);
			String kunde = c.getString(2);
			String projekt = c.getString(3);
			String aufgabe = c.getString(4);
			String todo = c.getString(5);
			boolean isTodo = c.getInt(6)==Aufnahme.USE_TODO;
			if(isTodo)
				aufgabe = todo;
			positionOfID.add(id);
			viewMap.put(id, null);
			childsByID.put(id, kunde+", "+projekt+", "+aufgabe);
			// Headers follow the order of first occurrence; a later row with an already seen date
			// joins that group even if the rows are not adjacent.
			if (headerList.contains(date)) {				

				childs.get(date).add(kunde + ", " + projekt + ", " + aufgabe);
				childIDs.get(date).add(id);
			}else{
				headerList.add(date);
				List<String> childList = new ArrayList<String>();
				childList.add(kunde + ", " + projekt + ", " + aufgabe);
				childs.put(date, childList);
				List<Long> childIDList = new ArrayList<Long>();
				childIDList.add(id);
				childIDs.put(date, childIDList);
			}	
		}
		c.close();
	}
	

	/**
	 * Prints the part before the first space as day.month.year with day and month padded to two
	 * digits, so "0001-2-3 04:05" gives "03.02.0001". Text without a hyphen gives "00.00.0"; a
	 * missing part or a non-numeric day or month throws.
	 */
	String formatHeader(String beginn) {
		if(!beginn.contains("-")){
			return String.format(new Locale("de"), "%02d.%02d.%s", 0, 0, 0);
		}
		String[] datetime = beginn.split(" ");//yyyy-mm-dd
		String date = datetime[0];
		String[] DMY = date.split("-");
		String jahr = DMY[0];
		int monat = Integer.parseInt(DMY[1]);
		int tag = Integer.parseInt(DMY[2]);
		
		return String.format(new Locale("de"), "%02d.%02d.%s", tag, monat, jahr);
	}

	@Override
	public void setFilterText(String s) {
		this.filter = s;
		notifyDataSetChanged();
	}


	@Override
	public int getPositionOfID(long id) {
		return positionOfID.indexOf(id);
	}


	/**
	 * Duplicate adds are ignored; the long is boxed, so remove deletes the matching element, not
	 * an index. The delete layout is shown while any id is selected.
	 */
	@Override
	public void selectID(long id, boolean add) {
		if (add){
			if(!selectedIDs.contains(id))
				selectedIDs.add(id);
		}else{
			selectedIDs.remove(id);
		}
		activity.initDeleteLayout(!selectedIDs.isEmpty());
	}

	@Override
	public List<Long> getChildIds(String header){
		return childIDs.get(header);
	}


	@Override
	public int getGroupPosition(String header) {
		return headerList.indexOf(header);
	}


	/**
	 * The reload empties the row cache, so rows are rebuilt with the cleared selection.
	 */
	@Override
	public void selectCancel() {
		selectedIDs.clear();
		selectedHeaders.clear();
		activity.initDeleteLayout(false);
		notifyDataSetChanged();
		
	}


	/**
	 * Returns the live list, so a caller's changes alter the selection without updating the delete
	 * layout.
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
