/*
 * Checks that CustomSwipePager holds its page against a left swipe while setPagingEnabled(false)
 * is in force, and turns to the next page once paging is set back to true. A two-page adapter of
 * text views is attached and the pager is made the activity content and laid out. swipeLeft then
 * dispatches a synthetic drag and drains the main looper before the current item is read.
 */
package de.elnobex.timeedition.swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSwipePagerTest {

    /** A finger drawn from the right to the left edge. */
    private static void swipeLeft(View pager) {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Starts 10 px inside the right edge at mid-height; the ten moves below each step width/12
        // to the left, so on a 1200 px wide pager x goes from 1190 to 190.
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() / 12f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the scroll and settle work the pager posts on release, so getCurrentItem reflects
        // the swipe.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsItsPageOnASwipeWhilePagingIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSwipePager pager = new CustomSwipePager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("Seite " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Lets layout run so the pager has a width and height before swipeLeft reads them.
        shadowOf(Looper.getMainLooper()).idle();

        // as MainActivity does while a record runs
        CustomSwipePager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        CustomSwipePager.setPagingEnabled(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
