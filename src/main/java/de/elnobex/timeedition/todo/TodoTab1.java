package de.elnobex.timeedition.todo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.adapter.TodoListAdapter;
import de.elnobex.timeedition.todo.adapter.TodoSortAdapter;

public class TodoTab1 extends Fragment {
	private ToDoActivity activity;
	private View rootView;
	/**
	 * SDK level cached in onCreateView and read by initComponents to decide whether
	 * DynamicListView may be used.
	 */
	private int API_LEVEL;
	
	private ListView todoList;
	/**
	 * Id of the long-pressed to-do, held so the dialog's item listener can read it after
	 * openDialog returns.
	 */
	private long bearbeitId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab, container, false);
				
		activity = (ToDoActivity) getActivity();
		API_LEVEL = android.os.Build.VERSION.SDK_INT;

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Order matters: initActions sets listeners on the list view that initComponents has just
		// created.
		initComponents();
		initActions();
	}
	
	/**
	 * Initialisiert visuelle Komponenten
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initComponents() {
		LinearLayout fragment_todo = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);
	 
		if(API_LEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && activity.selectTodo)	{
			todoList =  new DynamicListView(activity);
			activity.adapt1 = new TodoSortAdapter(activity, (DynamicListView) todoList, activity.projectID, Todo.Status.NICHT_ABGESCHLOSSEN, !activity.selectTodo);
			
			todoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			todoList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			todoList =  new ListView(activity);
			// Unlike the sorting branch, this adapter takes its project id from the preferences
			// instead of activity.projectID.
			activity.adapt1 = new TodoListAdapter(activity, TimeEdition.getPrefs().getAktuelleProjektID(), Todo.Status.NICHT_ABGESCHLOSSEN, !activity.selectTodo);
			
			todoList.setFooterDividersEnabled(true);
			// An empty footer view with footer dividers enabled draws a divider under the last
			// row.
			todoList.addFooterView(new View(todoList.getContext()));
		}
		
		// Dient zum erkennen von SwipeEvents
		SwipeCheck swipe = new SwipeCheck(activity, activity.adapt1, todoList);
		
		todoList.setAdapter(activity.adapt1);
		todoList.requestFocus();
		todoList.setDrawSelectorOnTop(true);
		
		todoList.setDivider(new ColorDrawable(Color.DKGRAY));
		todoList.setDividerHeight(1);

		// Clearing the container first replaces the list built on an earlier resume instead of
		// stacking a second one.
		fragment_todo.removeAllViews();
		fragment_todo.addView(todoList);
	}
	
	/**
	 * Methode für Listener für GUI Elemente
	 */
	private void initActions() {		
		//Onclick Listener für Liste 
		todoList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if(activity.selectTodo) {
					// While activity.create is set, a tap in selection mode does nothing.
					if(!activity.create) {
						TimeEdition.getPrefs().setAktuelleToDoID(id);
						activity.finish();
					}
				} else {
					Intent showEintrag = new Intent(activity, TodoSwipeActivity.class);
					showEintrag.putExtra("activ", Todo.Status.NICHT_ABGESCHLOSSEN.ordinal());
					showEintrag.putExtra("todoID", id);
					startActivityForResult(showEintrag,0);
				}
			}
		});
		//OnLongClick Listener für Liste 
		todoList.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
				// Tells the adapter that a long press is in progress; only the dialog's cancel
				// listener clears this flag again.
				activity.adapt1.setListLongClicked(true);
				openDialog(id);
				// Returning true consumes the long press, so the item click listener does not fire
				// as well.
				return true;
			}
		});
    }
	
	/**
	 * onLongClick Auswahldialog
	 * @param id
	 */
	private void openDialog(final long id) {
		this.bearbeitId = id;
        AlertDialog.Builder items = new AlertDialog.Builder(activity);
             
        CharSequence edit = getString(R.string.edit);
        CharSequence delete = getString(R.string.delete);
        CharSequence complete = getString(R.string.set_todo_completed);
		 
        CharSequence[] lists = {edit,delete,complete};
        items.setItems(lists, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
         		switch (which) {
         	    	case 0:
         	    		//Öffnet die Activity zum Bearbeiten des Todos
					 	Intent todoEdit = new Intent(activity, ToDoCreateActivity.class);
			 	    	todoEdit.putExtra("action", ToDoCreateActivity.todoactions.bearbeiten);
			 	    	todoEdit.putExtra("todoID", bearbeitId);
			 	    	Todo todo = TableTodos.getTodo(bearbeitId);
			    		// If the to-do is not found, the edit screen gets no project or task id.
			    		if(todo != null) {
			    			todoEdit.putExtra("projectID", todo.getProjectID());
			    			todoEdit.putExtra("taskID", todo.getTaskID());
			    		}
					 	startActivity(todoEdit);
         	    		break;
         	    	case 1:
         	    		//Warnmeldung zum Löschen vom Todo wird aufgerufen
         	    		activity.openDeleteWarningDialog(id);
         	    		break;
         	    	case 2:
         	    		//Setzt für diesen Todo "Abgeschlossen" und verschiebt es bei den abgeschlossenen Todos
        				TableTodos.updateProgress(id, 100);
        				activity.adapt1.notifyDataSetChanged();
        				activity.adapt2.notifyDataSetChanged();
         	    		break;
         	    	default:
         	    		break;
         		}
        	}
        });
          
        AlertDialog alert = items.create();
        alert.setCanceledOnTouchOutside(true);
        alert.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				activity.adapt1.setListLongClicked(false);
			}
		});
        
        alert.show();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("result");
			if(result != null && result.equals("back_to_mainactivity")) {
				//Schließt die Activity
				activity.finish();
			}
		}
	}
}
