/*
 * Feeds every intercepted touch to a GestureDetector that reports only single taps up. The tapped
 * row is found from the touch coordinates and passed to the listener.
 */
package com.welritia.ingles.callback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on a RecyclerView's rows with the tapped row's adapter position. Touches are
 * only watched, never consumed, so scrolling works as before.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap's ACTION_UP makes the detector's onTouchEvent return true. Scrolls,
                // flings and long presses give false, so they are never reported as clicks.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event so that it can tell a tap from a scroll.
        if (mGestureDetector.onTouchEvent(e) && childView != null) {
            // The position may be RecyclerView.NO_POSITION when the row is waiting for a layout
            // pass, so listeners should check for it.
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Always false, so the RecyclerView and its rows still receive every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
