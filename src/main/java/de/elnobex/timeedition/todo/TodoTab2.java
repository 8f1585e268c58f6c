package de.elnobex.timeedition.todo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.listener.SwipeCheck;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.todo.adapter.TodoListAdapter;
import de.elnobex.timeedition.todo.adapter.TodoSortAdapter;

public class TodoTab2 extends Fragment {
	private ToDoActivity activity;
	private View rootView;
	private int API_LEVEL;
	
	private ListView todoList;
	/**
	 * Id of the long-pressed to-do, read by the dialog's item listener after openDialog returns.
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
		
		initComponents();
		// initActions must follow initComponents, because it attaches listeners to the list view
		// created there.
		initActions();
	}
	
	/**
	 * Initialisiert visuelle Komponenten
	 */
	private void initComponents() {
 		LinearLayout fragment_todo = (LinearLayout) rootView.findViewById(R.id.fragment_tab_id);
 		
 		// The sortable list is used only on API 14 or higher and in selection mode; unlike the
 		// first tab, no single choice mode is set here.
 		if(API_LEVEL >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && activity.selectTodo) {
 			todoList =  new DynamicListView(activity);
			activity.adapt2 = new TodoSortAdapter(activity, (DynamicListView) todoList, activity.projectID, Todo.Status.ABGESCHLOSSEN, !activity.selectTodo);
			
			todoList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			todoList =  new ListView(activity);
			activity.adapt2 = new TodoListAdapter(activity, activity.projectID, Todo.Status.ABGESCHLOSSEN, !activity.selectTodo);
	
			todoList.setFooterDividersEnabled(true);
			// Empty footer so that a divider is drawn under the last row.
			todoList.addFooterView(new View(todoList.getContext()));
		}
		
		// Dient zum erkennen von SwipeEvents
		SwipeCheck swipe = new SwipeCheck(activity, activity.adapt2, todoList);
 		
		todoList.setAdapter(activity.adapt2);
		todoList.requestFocus();
		todoList.setDrawSelectorOnTop(true);
		
		todoList.setDivider(new ColorDrawable(Color.DKGRAY));
		todoList.setDividerHeight(1);
 
  		// Removes the list from an earlier resume before adding the new one.
  		fragment_todo.removeAllViews();
  		fragment_todo.addView(todoList);
	}
	
	/**
	 * Ermöglicht GUI Elemente in die jeweilige Funktion zu bringen
	 */
	private void initActions() {		
		todoList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				Intent showEintrag = new Intent(activity, TodoSwipeActivity.class);
				showEintrag.putExtra("activ", Todo.Status.ABGESCHLOSSEN.ordinal());
				showEintrag.putExtra("todoID", id);
				// No result is requested, so this tab has no onActivityResult handling.
				startActivity(showEintrag);
			}
		});
		
		//LongClick für Liste
		todoList.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
				openDialog(id);
				// Returning true consumes the long press so no item click follows; unlike the
				// first tab, no long-click flag is set on the adapter.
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
        CharSequence notComplete = getString(R.string.set_todo_not_completed);
		 
        CharSequence[] lists = {edit,delete,notComplete};
        items.setItems(lists, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
         		switch (which) {
         	    	case 0:
					 	Intent todoEdit = new Intent(activity, ToDoCreateActivity.class);
			 	    	todoEdit.putExtra("action", ToDoCreateActivity.todoactions.bearbeiten);
			 	    	todoEdit.putExtra("todoID", bearbeitId);
			 	    	Todo todo = TableTodos.getTodo(bearbeitId);
			    		// When the to-do is missing, the edit screen starts without a project or
			    		// task id.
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
         	    		//Setzt für diesen Todo "NICHT Abgeschlossen" und verschiebt es zu den nicht abgeschlossenen Todos
        				TableTodos.updateProgress(id, 0);
        				activity.adapt1.notifyDataSetChanged();
        				activity.adapt2.notifyDataSetChanged();
         	    		break;
         	    	default:
         	    		break;
         		}
        	}
        });
          
        AlertDialog alert = items.create();
        // Touching outside dismisses the dialog without any action.
        alert.setCanceledOnTouchOutside(true);
        
        alert.show();
    }
}
