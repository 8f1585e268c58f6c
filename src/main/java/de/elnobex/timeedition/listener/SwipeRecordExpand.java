/*
 * Handles swipes on an ExpandableListView in which both group headers and child rows can be
 * selected. A header row, tagged "header" plus the group name, slides as a whole. On release it
 * selects or deselects the group and all its children by editing the adapter's selected lists
 * directly, moving each child's sliding layer to match, and it expands the group when selecting. A
 * child row slides its first child and goes through selectID. Gesture detection, clamping and
 * snapping use the same 10 px, 40 px and 80 px rules as SwipeProjectExpand.
 */
package de.elnobex.timeedition.listener;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;
import de.elnobex.timeedition.record.RecordActivity;

import java.util.List;

public final class SwipeRecordExpand implements View.OnTouchListener {

    /**
     * On-screen x of the moving view at the down; only the values 0 and SELECT_WIDTH select a
     * clamp range.
     */
    private int firstDownPos;

    private View mDownView;
    /**
     * Cleared once a gesture becomes a scroll or a swipe; a child release forwards a click only
     * while it is set.
     */
    private boolean childClickAllowed;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mScrolling;
    private boolean mPaused;
    /**
     * The touched child row and its index among the visible children, used for the forwarded
     * click.
     */
    private View clickchild;
    private int clickchildPosition;
    public  final static int SELECT_WIDTH = 80;
    /**
     * Told through initDeleteLayout whether anything is selected after a header swipe; child
     * swipes do not call it here.
     */
    private RecordActivity activity;
    private ExpandableListView mListView;
    private long mAnimationTime;
    private ExpandSelectAdapter sortAdapter;

    /**
     * Registers as the list's touch and scroll listener, replacing earlier ones; a null list fails
     * straight away.
     */
    public SwipeRecordExpand(RecordActivity activity, ExpandSelectAdapter sortAdapter, ExpandableListView listView) {

        if (listView == null) {
            throw new IllegalArgumentException("listview must not be null.");
        }
        this.sortAdapter = sortAdapter;
        this.activity = activity;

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
                        // A header row slides as a whole and keeps its tag for the release. Any
                        // other row slides its first child and is kept for a forwarded click.
                        String sTag=String.valueOf(child.getTag());
                        if(sTag.startsWith("header")){
                            mDownView = child;
                        } else {

                            clickchild = child;
                            clickchildPosition = i;

                            mDownView = child.getChildAt(0);
                        }
                        break;
                    }
                }
                // Start point and position are recorded only when a row was hit.
                if (mDownView != null) {
                    int[] viewCoordinates = new int[2];
                    mDownView.getLocationOnScreen(viewCoordinates);
                    firstDownPos = viewCoordinates[0];

                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                // The list gets the down directly, and the listener claims it so the rest of the
                // gesture comes here.
                view.onTouchEvent(event);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // A release with no picked row only resets the state.
                if (mDownView == null) {
                    mDownX = 0;
                    mDownY = 0;
                    mDownView = null;
                    mSwiping = false;
                    mScrolling = false;
                    break;
                }
                // The tag is read before the snap: "header..." marks a group, and anything else
                // must be a numeric child id.
                String sTag=String.valueOf(mDownView.getTag());
                // Header swipes change these returned lists in place instead of going through
                // selectID.
                List<Long> selectedItems = sortAdapter.getSelectedList();
                List<String> selectedCategories = sortAdapter.getSelectedHeaders();
                int[] viewCoordinates = new int[2];
                mDownView.getLocationOnScreen(viewCoordinates);
                // 41 to 79 px snaps open to 80, 40 or less snaps closed, and 80 or more stays
                // where it is.
                if (viewCoordinates[0] > 40&&viewCoordinates[0]<80) {
                    ViewPropertyAnimator.animate(mDownView).translationX(SELECT_WIDTH).alpha(1).setDuration(mAnimationTime);
                } else if(viewCoordinates[0]<=40){
                    ViewPropertyAnimator.animate(mDownView).translationX(0).alpha(1).setDuration(mAnimationTime);
                }
                // The offset is read again, and this second value decides the selection.
                mDownView.getLocationOnScreen(viewCoordinates);
                if (viewCoordinates[0] > 40) {
                    if(sTag.startsWith("header")){
                        // strip the "header" prefix to get the group name
                        String header = sTag.substring(6,sTag.length());
                        // Removing before adding keeps a header listed once when an already
                        // selected group is swiped open again.
                        selectedCategories.remove(header);
                        selectedCategories.add(header);
                        List<Long> children = sortAdapter.getChildIds(header);
                        // The same applies to the children: selected [5, 7] with group children
                        // [7, 9] becomes [5], then [5, 7, 9].
                        selectedItems.removeAll(children);
                        selectedItems.addAll(children);
                        // Passes whether any child is now selected.
                        activity.initDeleteLayout(!selectedItems.isEmpty());
                        for(long id:children){
                            // getChildViewByID builds and keeps a view for a child not shown
                            // yet, for example in a collapsed group.
                            View childView = sortAdapter.getChildViewByID(id).getChildAt(0);
                            // Each child's sliding layer is moved to the open offset at once, with
                            // no animation.
                            ViewHelper.setTranslationX(childView, SELECT_WIDTH);
                        }
                        // Expands the group so that the newly selected children are shown.
                        mListView.expandGroup(sortAdapter.getGroupPosition(header));
                    } else {

                        Long id = Long.parseLong(String.valueOf(mDownView.getTag()));
                        sortAdapter.selectID(id, true);
                        // A click is forwarded only while childClickAllowed is still set, that is,
                        // when the gesture never became a scroll or a swipe.
                        if (childClickAllowed) {
                            mListView.performItemClick(clickchild, clickchildPosition, id);
                        }
                    }
                } else {

                    if(sTag.startsWith("header")){
                        // "header" is six characters long, so a tag such as "headerWork" yields
                        // "Work".
                        String header = sTag.substring(6,sTag.length());
                        // Deselecting a group drops the header and all its child ids and slides
                        // each child closed; the group stays expanded.
                        List<Long> children = sortAdapter.getChildIds(header);
                        selectedCategories.remove(header);
                        selectedItems.removeAll(children);
                        for(long id:children){
                            View childView = sortAdapter.getChildViewByID(id).getChildAt(0);
                            ViewHelper.setTranslationX(childView, 0);
                        }
                        // Called after the ids are removed, so it sees the reduced selection.
                        activity.initDeleteLayout(!selectedItems.isEmpty());
                    } else {

                        // Child rows are deselected through the adapter instead of by editing the
                        // list.
                        Long id = Long.parseLong(String.valueOf(mDownView.getTag()));
                        sortAdapter.selectID(id, false);
                        if (childClickAllowed) {
                            mListView.performItemClick(clickchild, clickchildPosition, id);
                        }
                    }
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
                if (mScrolling)
                    break;
                // Vertical travel over 10 px before a swipe makes the gesture a scroll and blocks
                // the click.
                if (Math.abs(deltaY) > 10f && !mSwiping) {

                    mScrolling = true;
                    childClickAllowed = false;
                    break;
                }

                // A swipe needs more than 10 px sideways with under 10 px vertically.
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
                    // A closed view (start 0) moves within 0..80, and an open one (start 80)
                    // within -80..0. For example, start 0 with deltaX 95 gives 80.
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
                    // Every move during a swipe is consumed, even when clamping leaves the view in
                    // place.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Sets a row's sliding layer straight to 80 or 0 with no animation, matching the release snap.
     */
    public static void opencloseView(View childAt, boolean check) {
        if (check) {
            ViewHelper.setTranslationX(childAt, SELECT_WIDTH);
        } else {
            ViewHelper.setTranslationX(childAt, 0);
        }

    }

}
