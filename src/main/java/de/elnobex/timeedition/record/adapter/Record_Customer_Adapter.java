package de.elnobex.timeedition.record.adapter;

import android.database.Cursor;

import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.record.RecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of TableRecords.getAufnahmen_Groupby_Date() grouped under their customer's name,
 * with the views, tags and selection of Record_Date_Adapter.
 */
public class Record_Customer_Adapter extends Record_Date_Adapter {

	public Record_Customer_Adapter(RecordActivity activity) {
		super(activity);
	}

	/**
	 * A customer that already has a header gets the record appended; otherwise a new header is
	 * added in first-seen order, so customers follow their newest record.
	 */
	@Override
	public void setupData() {
		Cursor c = TableRecords.getAufnahmen_Groupby_Date();

		positionOfID.clear();
		headerList.clear();
		childIDs.clear();
		viewMap.clear();
		childsByID.clear();
		childs.clear();
		while (c.moveToNext()) {
			long id = c.getLong(1);
			String kunde = c.getString(2);
			String aufgabe = c.getInt(6) == Aufnahme.USE_TODO ? c.getString(5) : c.getString(4);
			String text = formatHeader(c.getString(0)) + ", " + c.getString(3) + ", " + aufgabe;

			positionOfID.add(id);
			viewMap.put(id, null);
			childsByID.put(id, text);
			if (!headerList.contains(kunde)) {
				headerList.add(kunde);
				childs.put(kunde, new ArrayList<String>());
				childIDs.put(kunde, new ArrayList<Long>());
			}
			childs.get(kunde).add(text);
			childIDs.get(kunde).add(id);
		}
		c.close();
	}
}
