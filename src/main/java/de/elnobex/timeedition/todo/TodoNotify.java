package de.elnobex.timeedition.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;

import java.text.ParseException;

/**
 * Holds only a static helper; it is never started as an activity in this code.
 */
public class TodoNotify extends Activity {
	
	/**
	 * Erstellt ein Dialog, welches den User darauf aufmerksam macht, dass seine abzuschließende Todos sich näher der Deadline nähren.
	 * @param context
	 */
	public static void TodoNotification(final Context context){
		// The setting index 0 to 7 picks how long before the due point a warning appears; 0 or an
		// unknown value disables it.
		int notify = TimeEdition.getPrefs().getTodoNotify();

		//Je nach Nachwarnung (z.B. 6 Tage Vorher, 1 Tag Vorher etc.) wird passende Zeit den Variablen gesetzt
		int nachWarnung = 0;
		if(notify==0) nachWarnung = 0;
		else if(notify==1) nachWarnung = 5*60*1000;
		else if(notify==2) nachWarnung = 30*60*1000;
		else if(notify==3) nachWarnung = 60*60*1000;
		else if(notify==4) nachWarnung = 2*60*60*1000;
		else if(notify==5) nachWarnung = 24*60*60*1000;
		else if(notify==6) nachWarnung = 2*24*60*60*1000;
		else if(notify==7) nachWarnung = 7*24*60*60*1000+17;
		
		//Alle laufenden To Dos
		Cursor todoCursor = TableTodos.getAllTodos(Todo.Status.NICHT_ABGESCHLOSSEN, "");
		while(todoCursor.moveToNext()) {
			String name = todoCursor.getString(3);
			int dauer = todoCursor.getInt(5);
			if(todoCursor.getInt(9)==1 && nachWarnung != 0) {
				Timestamp deadline = null;
				try {
					deadline = new Timestamp(todoCursor.getString(6));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(deadline != null) {
					if(dauer != 0) {
						// Bestimmt Deadline Datum von einem Todo
						long todoDeadline =  Math.abs(deadline.getMillis() - (dauer * 1000L));
						
						//Aktuelle Zeit
						long actualTime = System.currentTimeMillis();
						
						//Verwaltung von abzuschließenden Todos, damit es nicht zu dem Problem kommt, dass parallel oder nach abgelaufenen Todos
						//ein Dialog erzeugt wird.
						if((Math.abs(actualTime+nachWarnung) >= todoDeadline) && (actualTime < todoDeadline)) {
					
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getString(R.string.caution));
							builder.setMessage(String.format(context.getString(R.string.todo_notify), name));
			    			builder.setCancelable(false);
			    			builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			           			public void onClick(DialogInterface dialog, int id) {
			           				dialog.cancel();
			           			}
			    			});
			    			
			    			AlertDialog alert = builder.create();
			    			alert.setCanceledOnTouchOutside(true);
			    			alert.show();
			    		} 
					} 
				} 
			}
			
		}
		todoCursor.close();
	}
}
