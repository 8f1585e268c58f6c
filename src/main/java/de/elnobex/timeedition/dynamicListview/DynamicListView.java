package de.elnobex.timeedition.dynamicListview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.interfaces.SortAdapter;

import java.util.Collections;
import java.util.List;

/**
 * List whose rows can be dragged into a new order by their handle. The row being dragged stays
 * in the list as an invisible gap, while a picture of it follows the finger; the new order is
 * stored in the sort column of the adapter's table when the finger lifts.
 */
public class DynamicListView extends ListView
{
	private static final long INVALID_ID = -1;

	/**
	 * True while a row is being dragged, in any list; swipe selection ignores touches then.
	 */
	public static boolean isScroll = false;

	/**
	 * Id of the row being dragged, which the adapters draw invisible; -1 while no row is dragged.
	 */
	public long mMobileItemId = INVALID_ID;

	/**
	 * Adapter lists of the drag in progress, moved in place, and the name of their table.
	 */
	private List<Long>   dragIDs;
	private List<String> dragList;
	private String       dragTable;

	/**
	 * Picture of the dragged row, drawn at the finger with the row's offset from it.
	 */
	private Bitmap hoverBitmap;
	private int    hoverLeft;
	private float  hoverOffset;

	/**
	 * Finger position in list coordinates, kept from every event this list gets.
	 */
	private float lastY;

	/**
	 * Set on each row's drag handle by the sort adapters; the handle's tag is the row id. A touch
	 * down on it starts the drag, and the rest of the gesture is handled by the list itself.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mMobileItemId == INVALID_ID)
			{
				return startDrag(v);
			}
			return mMobileItemId != INVALID_ID;
		}
	};

	public DynamicListView(Context context)
	{
		super(context);
	}

	/**
	 * Starts dragging the row that holds the handle, unless the adapter is not sortable or rows
	 * are selected.
	 */
	private boolean startDrag(View handle)
	{
		ListAdapter adapter = getAdapter();
		List<Long> ids;
		List<String> list;
		String table;
		if (adapter instanceof SelectAdapter)
		{
			SelectAdapter a = (SelectAdapter) adapter;
			if (!a.isScrollOn())
			{
				return false;
			}
			ids = a.getIDs();
			list = a.getList();
			table = a.getINDENTIFIER();
		} else if (adapter instanceof SortAdapter)
		{
			SortAdapter a = (SortAdapter) adapter;
			ids = a.getIDs();
			list = a.getList();
			table = a.getINDENTIFIER();
		} else
		{
			return false;
		}
		if (!(handle.getTag() instanceof Long) || !ids.contains(handle.getTag()))
		{
			return false;
		}
		// The row is the child of this list that holds the handle.
		View row = handle;
		while (row.getParent() != this)
		{
			ViewParent parent = row.getParent();
			if (!(parent instanceof View))
			{
				return false;
			}
			row = (View) parent;
		}
		if (row.getWidth() > 0 && row.getHeight() > 0)
		{
			hoverBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(hoverBitmap));
		}
		hoverLeft = row.getLeft();
		hoverOffset = lastY - row.getTop();

		dragIDs = ids;
		dragList = list;
		dragTable = table;
		mMobileItemId = (Long) handle.getTag();
		isScroll = true;
		// Neither this list nor a pager above it may take over the gesture.
		if (getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The adapters reload from the database on notifyDataSetChanged, which would undo moves
		// made during the drag; redrawing the rows is enough to hide the dragged one.
		invalidateViews();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		lastY = ev.getY();
		if (mMobileItemId == INVALID_ID)
		{
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// A drag left over from a gesture that never ended.
				endDrag();
				return super.dispatchTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				swapWithNeighbour();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The handle, the list and its touch listener drop what they kept of the gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				endDrag();
				return true;
			default:
				return true;
		}
	}

	/**
	 * Swaps the dragged row with the neighbour whose midpoint the finger has passed.
	 */
	private void swapWithNeighbour()
	{
		int position = dragIDs.indexOf(mMobileItemId);
		if (position < 0)
		{
			return;
		}
		View above = getChildAt(position - 1 - getFirstVisiblePosition());
		View below = getChildAt(position + 1 - getFirstVisiblePosition());
		int target = -1;
		if (below != null && position + 1 < dragIDs.size() && lastY > below.getTop() + below.getHeight() / 2)
		{
			target = position + 1;
		} else if (above != null && position > 0 && lastY < above.getTop() + above.getHeight() / 2)
		{
			target = position - 1;
		}
		if (target >= 0)
		{
			Collections.swap(dragIDs, position, target);
			Collections.swap(dragList, position, target);
			invalidateViews();
		}
	}

	/**
	 * Stores the order shown, ends the drag and reloads the list, which then shows the row again.
	 */
	private void endDrag()
	{
		// The lists read sort descending, so the top row of n gets n and the last row 1.
		int n = dragIDs.size();
		for (int i = 0; i < n; i++)
		{
			long id = dragIDs.get(i);
			if (id >= 0)
			{
				updateSort(dragTable, id, n - i);
			}
		}
		mMobileItemId = INVALID_ID;
		isScroll = false;
		hoverBitmap = null;
		dragIDs = null;
		dragList = null;
		dragTable = null;
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter)
		{
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		invalidate();
	}

	private static void updateSort(String table, long id, long sort)
	{
		if ("customers".equals(table))
		{
			TableCustomers.updateSort(id, sort);
		} else if ("projects".equals(table))
		{
			TableProjects.updateSort(id, sort);
		} else if ("tasks".equals(table))
		{
			TableTasks.updateSort(id, sort);
		} else if ("todos".equals(table))
		{
			TableTodos.updateSort(id, sort);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (hoverBitmap != null)
		{
			canvas.drawBitmap(hoverBitmap, hoverLeft, lastY - hoverOffset, null);
		}
	}
}
