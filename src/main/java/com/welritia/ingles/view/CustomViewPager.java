/*
 * Page swiper that will not take over a gesture beginning inside one chosen descendant view. The
 * choice is made once, on the finger-down event, and held for the rest of the gesture. Both
 * interception and the pager's own touch handling are switched off while the flag is set.
 */
package com.welritia.ingles.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that leaves alone a swipe starting on the child set with setChildId, so that child
 * (a scrolling row) gets it instead of the page change.
 */
public class CustomViewPager extends ViewPager {

    private int mChildId;
    /**
     * Set only on ACTION_DOWN, so moves and the final up of the same gesture follow the decision
     * made when the finger went down.
     */
    private boolean mTouchOnChild;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildId(int childId) {
        mChildId = childId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchOnChild = isOnChild(event);
        }
        // Returning false keeps the event going to the child, so the pager never starts a page
        // drag for that gesture.
        return !mTouchOnChild && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also refused here, so the pager does not act on a gesture that falls back to it.
        return !mTouchOnChild && super.onTouchEvent(event);
    }

    private boolean isOnChild(MotionEvent event) {
        // An id of 0 means no child has been set. The lookup searches only this pager's own view
        // tree.
        View child = mChildId == 0 ? null : findViewById(mChildId);
        if (child == null || !child.isShown()) {
            return false;
        }
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Both sides are in screen coordinates, because it compares raw event positions with
        // getLocationOnScreen. The right and bottom edges are exclusive. For a child at y 400 with
        // height 200, a touch at 599 counts and one at 600 does not.
        return x >= location[0] && x < location[0] + child.getWidth()
                && y >= location[1] && y < location[1] + child.getHeight();
    }
}
