/*
 * Lets child rows of an ExpandableListView be swiped open to select them in an
 * ExpandSelectAdapter; rows whose tag starts with "header" get no sliding view. A down picks the
 * touched child row and makes its first child the moving view. Moves decide once per gesture
 * between scrolling and swiping and slide the view within the clamp range. Release snaps the view
 * and sets the child's selection from its measured offset. A scroll listener pauses new gestures
 * while the list is dragged by touch.
 */
package de.elnobex.timeedition.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;

public final class SwipeProjectExpand implements View.OnTouchListener {

    /**
     * On-screen x of the moving view at the down; only the values 0 and SELECT_WIDTH select a
     * clamp range.
     */
    private int firstDownPos;

    private View mDownView;
    /**
     * Cleared as soon as a gesture becomes a scroll or a swipe; the release forwards an item click
     * only while it is set.
     */
    private boolean childClickAllowed;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mScrolling;
    private boolean mPaused;
    /**
     * The touched row and its index among the list's visible children, both passed to
     * performItemClick on release.
     */
    private View clickchild;
    private int clickchildPosition;
    /**
     * The open offset here is 80 px, less than the 100 px in SwipeCheck.
     */
    public  final static int SELECT_WIDTH = 80;
    private  ExpandableListView mListView;
    private long mAnimationTime;
    private ExpandSelectAdapter sortAdapter;

    /**
     * Registers as the list's touch and scroll listener, replacing any earlier ones; a null list
     * fails straight away.
     */
    public SwipeProjectExpand(Context context, ExpandSelectAdapter ProjectExpandAdapter, ExpandableListView listView) {

        if (listView == null) {
            throw new IllegalArgumentException("listview must not be null.");
        }
        this.sortAdapter = ProjectExpandAdapter;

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
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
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
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                LinearLayout child;
                for (int i = 0; i < childCount; i++) {
                    child = (LinearLayout) mListView.getChildAt(i);
                    if (child != null) {
                        child.getHitRect(rect);
                    }
                    if (rect.contains(x, y)) {
                        // Header rows carry a tag starting with "header" and are skipped, so only
                        // child rows get a moving view.
                        String sTag=String.valueOf(child.getTag());
                        if(child!=null&&!sTag.startsWith("header")) {
                            clickchild = child;
                            clickchildPosition = i;

                            // The row's first child is the layer that slides, and its tag must
                            // hold the child id as a number.
                            mDownView = child.getChildAt(0);
                        }
                        break;
                    }
                }
                if (mDownView != null) {
                    int[] viewCoordinates = new int[2];
                    mDownView.getLocationOnScreen(viewCoordinates);
                    firstDownPos = viewCoordinates[0];

                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                // The down is handed to the list and also claimed here, so the rest of the gesture
                // reaches this listener.
                view.onTouchEvent(event);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // A release with no picked row, such as a tap on a header, only resets the state.
                if (mDownView == null) {
                    mDownX = 0;
                    mDownY = 0;
                    mDownView = null;
                    mSwiping = false;
                    mScrolling = false;
                    break;
                }

                int[] viewCoordinates = new int[2];
                mDownView.getLocationOnScreen(viewCoordinates);
                // Between 40 and 80 px it snaps open; at 80 or more it stays where it is; at 40 or
                // less it snaps closed.
                if (viewCoordinates[0] > 40&&viewCoordinates[0]<80) {
                    ViewPropertyAnimator.animate(mDownView).translationX(SELECT_WIDTH).alpha(1).setDuration(mAnimationTime);
                } else if(viewCoordinates[0]<=40){
                    ViewPropertyAnimator.animate(mDownView).translationX(0).alpha(1).setDuration(mAnimationTime);
                }
                // Selection uses the same measured offset: above 40 px the child is selected,
                // otherwise it is deselected. For example, 60 selects and snaps to 80, 90 selects
                // and stays put, and 20 deselects and snaps to 0.
                if (viewCoordinates[0] > 40) {
                    sortAdapter.selectID(Long.parseLong(String.valueOf(mDownView.getTag())), true);
                } else {
                    sortAdapter.selectID(Long.parseLong(String.valueOf(mDownView.getTag())), false);
                }
                if(childClickAllowed){
                    // The click id comes from the moving view's tag, the same value just used for
                    // the selection.
                    long id = Long.parseLong(String.valueOf(mDownView.getTag()));
                    mListView.performItemClick(clickchild,clickchildPosition,id);
                }
                // Resetting these fields makes the next down start a fresh gesture.
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mSwiping = false;
                mScrolling = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once a gesture is a scroll, later moves are ignored until release.
                if (mScrolling)
                    break;

                // Vertical travel over 10 px before a swipe turns the gesture into a scroll and
                // blocks the click.
                if (Math.abs(deltaY) > 10f && !mSwiping) {
                    mScrolling = true;
                    childClickAllowed = false;
                    break;
                }

                // For example, deltaX 12 with deltaY 3 starts a swipe; after that, vertical drift
                // no longer matters.
                if (Math.abs(deltaX) > 10f && Math.abs(deltaY) < 10f) {
                    mSwiping = true;
                    childClickAllowed = false;
                }

                if (mSwiping) {
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // stop the list's own touch handling while the row is swiped
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    if (cancelEvent != null) {
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                        mListView.onTouchEvent(cancelEvent);
                    }
                    // A closed row (start 0) clamps to 0..80, and an open row (start 80) clamps to
                    // -80..0. For example, start 80 with deltaX -100 gives a translation of 0.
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
                    // Every move during a swipe is consumed here, even when clamping leaves the
                    // view where it is.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Puts a row's moving layer straight at 80 or 0 with no animation.
     */
    public static void opencloseView(View childAt, boolean check) {
        if (check) {
            ViewHelper.setTranslationX(childAt, SELECT_WIDTH);
        } else {
            ViewHelper.setTranslationX(childAt, 0);
        }
    }

}
