/*
 * Opens and closes MainActivity's sidebar with the menu button, a rightward drag on the START
 * strip and the back key. After each step it checks the menu list's enabled state,
 * SidebarActivity's static flag and the application's sidebar flag.
 */
package de.elnobex.timeedition.sidebar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.DatenbankManager;

/**
 * Its own class: MainActivity keeps the application it first saw in a static, so the back key
 * reads the sidebar state of the first test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarMenuTest {

	private MainActivity a;

	private void idle() {
		// 500 ms of looper time lets the sidebar's movement finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private boolean open() {
		boolean listOn = a.findViewById(R.id.listViewMenuLeft).isEnabled();
		boolean startOn = a.findViewById(R.id.cStartStop).isEnabled();
		// The menu list and the start button are never enabled at the same time.
		assertTrue(listOn != startOn);
		// The sidebar counts as open only when the list is enabled and both static flags agree.
		return listOn && SidebarActivity.isMenuShown && TimeEdition.getInstance().isSidebarOpen;
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void menuButtonDragAndBackOpenAndCloseTheSidebar() {
		DatenbankManager.reset();
		TimeEdition.getPrefs().setDontShowNewVersionDialog(true);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(open());

		a.findViewById(R.id.btn_menue).performClick();
		idle();
		assertTrue(open());
		a.findViewById(R.id.btn_menue).performClick();
		idle();
		assertFalse(open());

		// a drag to the right on the START strip
		int y = a.findViewById(R.id.cStartStop).getBottom() - 5;
		// A drag 5 px above the strip's bottom, from x 20 through 60 to 260.
		touch(MotionEvent.ACTION_DOWN, 20, y);
		touch(MotionEvent.ACTION_MOVE, 60, y);
		touch(MotionEvent.ACTION_MOVE, 260, y);
		touch(MotionEvent.ACTION_UP, 260, y);
		idle();
		assertTrue(open());

		// With the sidebar open, back closes it and does not finish the activity.
		a.onBackPressed();
		assertFalse(open());
		assertFalse(a.isFinishing());
	}
}
