/*
 * Decides, on the sidebar screen's root, whether a horizontal drag is taken from the child views
 * for the owning SidebarActivity. Touches inside the band of the project and task rows, or between
 * the action bar and the pager's bottom, are left to the children. A move of 30 pixels or more
 * stores its x in the activity's firstDownPos, which the activity's drag code measures from.
 */
package de.elnobex.timeedition.sidebar;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.elnobex.timeedition.R;

public class RootView extends FrameLayout{

	/**
	 * Cast from the constructor context in init, so this view must be inflated inside a
	 * SidebarActivity or the cast fails.
	 */
	private SidebarActivity activity;	
	/**
	 * x of the last ACTION_DOWN; every later move is measured against it.
	 */
	private int firstPos;
	/**
	 * True when the last down landed above the pager's height; it blocks taking over a drag while
	 * the menu is closed.
	 */
	private boolean stop;

	public RootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RootView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		activity = (SidebarActivity)context;
	}
	
	
	/**
	 * Returns 0 when resources are missing or when getIdentifier yields 0 because the platform
	 * dimension is not found.
	 */
	int getStatusBarHeight() {
		Resources res = getResources();
		if (res == null) {
			return 0;
		}
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		int result = resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		int pagerHeight = pager.getHeight();
		LinearLayout actionbar = (LinearLayout)findViewById(R.id.cActionBar);
		int[] location_actionbar = new int[2];
		actionbar.getLocationOnScreen(location_actionbar);
		int[] location = new int[2];
		pager.getLocationOnScreen(location);
		int pagerBottom = Math.abs(location[1]+pagerHeight - getStatusBarHeight());
		LinearLayout projectlayout = (LinearLayout)findViewById(R.id.cProject);
		LinearLayout taskslayout = (LinearLayout)findViewById(R.id.cTask);
		int[] location_row = new int[2];
		projectlayout.getLocationOnScreen(location_row);
		
		int projectBottom = Math.abs(location_row[1] + projectlayout.getHeight() - getStatusBarHeight());
		location_row = new int[2];
		taskslayout.getLocationOnScreen(location_row);
		int taskBottom = Math.abs(location_row[1] + taskslayout.getHeight() - getStatusBarHeight());
		int x = (int)ev.getX(), y = (int)ev.getY();
		
		//verhindere swipes im Touchbereich der Reiter
		if(y<=taskBottom && y>= projectBottom && ev.getAction() != MotionEvent.ACTION_DOWN){
			return false;
		}
		
		//verhindere swipes im Touchbereich des ActionBars und der UserPulldown
		if(y<=pagerBottom && y>= location_actionbar[1] - getStatusBarHeight() && ev.getAction() != MotionEvent.ACTION_DOWN){
			return false;
		}
		
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stop = y < pagerHeight;
				firstPos = x;
				break;
			case MotionEvent.ACTION_MOVE: 
				int diff = Math.abs(x-firstPos );
				// With the menu open, a drag that began at or right of scrollDistance, on the
				// pushed-aside content, is always taken; for example, firstPos 950, scrollDistance
				// 930 and x 915 give a diff of 35.
				boolean intouchArea =  activity.isLeftMenuShown && firstPos >=activity.scrollDistance;
				if(diff >= 30 && intouchArea) {
					activity.firstDownPos = x;
					return true;
				}
				else if (diff >= 30 && !SidebarActivity.isMenuShown){
					activity.firstDownPos = x;
					// With the menu closed, the drag is taken only if neither the down nor the
					// current y lies above the pager's height.
					return !(stop || y < pagerHeight);
				}
				return false;
				
				
		}
		return false;
	}

}
