/*
 * Turns a horizontal drag on a list row into a select toggle: the row's first child slides right
 * by up to SELECT_WIDTH px. On release it snaps open and its id is selected in the SelectAdapter,
 * or it snaps closed and is deselected. ACTION_DOWN finds the touched row and records its start.
 * ACTION_MOVE decides once per gesture between scrolling and swiping and moves the row. ACTION_UP
 * or ACTION_CANCEL snaps it and resets the gesture fields. A scroll listener pauses new gestures
 * while the list is dragged by touch.
 */
package de.elnobex.timeedition.listener;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.elnobex.timeedition.dynamicListview.DynamicListView;
import de.elnobex.timeedition.interfaces.SelectAdapter;

public final class SwipeCheck implements View.OnTouchListener {
    /**
     * Duration of the snap animations, read once from the platform's short animation time.
     */
    private long mAnimationTime;

    private AbsListView mListView;

    // Transient properties
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mScrolling;
    /**
     * Set by the scroll listener while the user drags the list; a down that arrives then is
     * ignored, so no row gets picked.
     */
    private boolean mPaused;
    /**
     * Sliding layer of the touched row, which is the row's first child; null when the down hit no
     * row.
     */
    private View mDownView;
    private SelectAdapter selectAdapter;

    /**
     * On-screen x of mDownView at the down. It is compared with 0 and SELECT_WIDTH to choose a
     * clamp range; any other value leaves the drag unclamped.
     */
    private int firstDownPos;




    /**
     * Open offset in px for a row's sliding layer; also the drag limit and the offset animateView
     * uses.
     */
    public static final int SELECT_WIDTH = 100;

        /**
         * Installs itself as both the touch listener and the scroll listener of the list,
         * replacing any set earlier, so one instance serves one list. A null list is rejected at
         * once.
         */
        public SwipeCheck(Context context, SelectAdapter selectAdapter, AbsListView listView) {

            if (listView == null) {
                throw new IllegalArgumentException("listview must not be null.");
            }
            this.selectAdapter = selectAdapter;

            mListView = listView;

            mAnimationTime = mListView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
            listView.setOnTouchListener(this);
            listView.setOnScrollListener(makeScrollListener());
        }

        private void setEnabled(boolean enabled) {
            mPaused = !enabled;
        }

    private AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only SCROLL_STATE_TOUCH_SCROLL pauses; the idle and fling states allow new
                // gestures again.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {}
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs on every event, enabling the scroll button only while the selection is empty.
        selectAdapter.setScrollButtonEnable(selectAdapter.getSelectedList().size() == 0);
        // mDownX holds the raw x of the last down and is reset to 0 on up or cancel, so a gesture
        // that began right of 900 px is ignored until it ends.
        if(mDownX>900){
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mDownX = 0;
                mDownView = null;
            }
            return false;
        }
        // While DynamicListView.isScroll is set on API levels above ICE_CREAM_SANDWICH, touches
        // are left entirely to the list.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH&&DynamicListView.isScroll){
            return false;
        }
        // Deltas are measured from the raw down point. They are computed for every event, but
        // ACTION_DOWN does not use them.
        float deltaX = event.getRawX() - mDownX;
        float deltaY = event.getRawY() - mDownY;




        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }

                Rect rect = new Rect();
                int childCount = mListView.getChildCount();
                int[] listViewCoordinates = new int[2];
                mListView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates are shifted into the list's frame because getHitRect
                // reports each child in its parent's coordinates.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                LinearLayout child;
                for (int i = 0; i < childCount; i++) {
                    // Every visible child is cast to LinearLayout, so each row view must be one.
                    child = (LinearLayout) mListView.getChildAt(i);
                    if (child!=null) {
                        child.getHitRect(rect);
                    }
                    if (rect.contains(x, y)) {
                        if (child!=null) {
                            mDownView = child.getChildAt(0);
                        }
                        break;
                    }
                }
                    // The start point and position are recorded only when a row was hit.
                    if (mDownView != null) {
                        int[] viewCoordinates = new int[2];
                        mDownView.getLocationOnScreen(viewCoordinates);
                        firstDownPos = viewCoordinates[0];
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    }
                    // The list receives the down directly, so its own press and scroll handling
                    // begins.
                    view.onTouchEvent(event);
                    return false;
                }


            // A cancelled gesture ends like a release, so the row snaps and the state is reset.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
              // A release with no picked row only resets the gesture state.
              if (mDownView == null) {
                    mDownX = 0;
                    mDownY = 0;
                    mDownView = null;
                    mSwiping = false;
                    mScrolling = false;
                    break;
                } else {
                    int[] viewCoordinates = new int[2];
                    mDownView.getLocationOnScreen(viewCoordinates);
                    // Release decides by where the sliding layer sits on screen, with 50 px, half
                    // of SELECT_WIDTH, as the cut. For example, at 70 it animates to 100 and
                    // selectID(id, true) is called; at 30 it animates to 0 and selectID(id, false)
                    // is called.
                    if (viewCoordinates[0] > 50) {
                        // The sliding layer's tag must hold the row id as a decimal number, or
                        // Long.parseLong throws NumberFormatException.
                        selectAdapter.selectID(Long.parseLong(String.valueOf(mDownView.getTag())), true);
                        // Refreshed right after the selection changes, so the scroll button
                        // matches the new count before the next event.
                        selectAdapter.setScrollButtonEnable(selectAdapter.getSelectedList().size() == 0);

                        ViewPropertyAnimator.animate(mDownView).translationX(SELECT_WIDTH).alpha(1).setDuration(mAnimationTime);
                    } else {
                        selectAdapter.selectID(Long.parseLong(String.valueOf(mDownView.getTag())), false);
                        selectAdapter.setScrollButtonEnable(selectAdapter.getSelectedList().size() == 0);
                        ViewPropertyAnimator.animate(mDownView).translationX(0).alpha(1).setDuration(mAnimationTime);
                    }
                    // Clearing these fields lets the next down start fresh; putting mDownX back to
                    // 0 also ends the right-edge skip above.
                    mDownX = 0;
                    mDownY = 0;
                    mDownView = null;
                    mSwiping = false;
                    mScrolling = false;
                }



            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once a gesture has become a scroll, it stays a scroll until release.
                if (mScrolling)
                    break;
                // Vertical travel over 10 px before any swipe marks the gesture as a scroll. After
                // a swipe has started, vertical drift is ignored.
                if (Math.abs(deltaY) > 10f && !mSwiping) {
                        mScrolling = true;
                        break;


                }

                // A swipe needs more than 10 px sideways with under 10 px vertically. For example,
                // deltaX 15 with deltaY 4 starts a swipe, while deltaX 15 with deltaY 12 has
                // already become a scroll.
                if (Math.abs(deltaX) > 10f && Math.abs(deltaY) < 10f) {

                    mSwiping = true;


                }

                if (mSwiping) {
                    // Keeps parent views from taking over the gesture while the row moves.
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // stop the list's own touch handling while the row is swiped
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    if (cancelEvent != null) {
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                        mListView.onTouchEvent(cancelEvent);
                    }
                    // A closed row (start 0) may move 0..SELECT_WIDTH, and an open row (start
                    // SELECT_WIDTH) may move -SELECT_WIDTH..0. For example, start 0 with deltaX
                    // 130 clamps to 100, and start 100 with deltaX -30 gives a translation of 70.
                    if (firstDownPos == 0) {
                        if (deltaX > SELECT_WIDTH)
                            deltaX = SELECT_WIDTH;
                        if (deltaX < 0)
                            deltaX = 0;
                    } else if (firstDownPos == SELECT_WIDTH) {
                        if (deltaX > 0)
                            deltaX = 0;
                        if (deltaX < -SELECT_WIDTH)
                            deltaX = -SELECT_WIDTH;
                    }

                    ViewHelper.setTranslationX(mDownView, firstDownPos + deltaX);
                    // Only drags still wider than 10 px after clamping are consumed. For example,
                    // pushing an open row further right clamps deltaX to 0, and the method returns
                    // false.
                    if (Math.abs(deltaX) > 10f) {
                        return true;
                    } else return false;


                }
                break;
            }
        }

        return false;
    }


    /**
     * Sets a row's sliding layer straight to the open or closed offset with no animation, matching
     * where a release snaps it.
     */
    public static void animateView(View childAt, boolean check) {
        if (check) {
            ViewHelper.setTranslationX(childAt, SwipeCheck.SELECT_WIDTH);
        } else {
            ViewHelper.setTranslationX(childAt, 0);
        }

}
}
