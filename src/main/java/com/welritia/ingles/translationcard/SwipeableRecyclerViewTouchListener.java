/*
 * Each gesture is tracked from ACTION_DOWN on a row: the touched view, its adapter position and a
 * VelocityTracker are kept until UP or CANCEL, and then released by reset. The intercept and touch
 * callbacks feed the same handler, so it sees every event whether or not the RecyclerView has
 * handed the gesture over. The listener is asked about a direction when the swipe starts and again
 * just before a dismissal is reported.
 */
package com.welritia.ingles.translationcard;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-dismiss for RecyclerView rows. A row dragged sideways follows the finger; released
 * past a third of its width, or flung sideways, it is reported dismissed to the listener by
 * direction, if the listener allows that direction for its position.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

	private RecyclerView mRecyclerView;
	private SwipeListener mSwipeListener;
	private int mSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	/**
	 * State for one gesture, set on ACTION_DOWN and cleared by reset. A non-null tracker means a
	 * row was touched and the gesture can still become a swipe.
	 */
	private View mDownView;
	private int mDownPosition = RecyclerView.NO_POSITION;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;

	public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener listener) {
		mRecyclerView = recyclerView;
		mSwipeListener = listener;
		ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
		// Below this distance on both axes a movement counts as neither a swipe nor a scroll.
		mSlop = vc.getScaledTouchSlop();
		// A fling must be a deliberate flick, well above the platform's minimum.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 10;
		// Caps the velocities that computeCurrentVelocity reports.
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		// Once this returns true, the RecyclerView sends the rest of the gesture to onTouchEvent
		// instead of scrolling.
		return handleTouchEvent(e);
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		handleTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	/**
	 * Returns true while a row is being swiped, so the RecyclerView hands this listener the rest
	 * of the gesture.
	 */
	private boolean handleTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Clears anything left from a gesture that ended without UP or CANCEL, and returns its
			// tracker to the pool.
			reset();
			mDownView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
			if (mDownView != null) {
				mDownX = e.getX();
				mDownY = e.getY();
				mDownPosition = mRecyclerView.getChildAdapterPosition(mDownView);
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(e);
			}
			return false;

		case MotionEvent.ACTION_MOVE: {
			// No tracker means the down missed every row, or the gesture was already judged a
			// scroll.
			if (mVelocityTracker == null) {
				return false;
			}
			mVelocityTracker.addMovement(e);
			float deltaX = e.getX() - mDownX;
			float deltaY = e.getY() - mDownY;
			if (!mSwiping) {
				// With a slop of 16 px, a move of dx 5, dy 20 resets here, while dx 20, dy 5
				// starts a swipe below if that direction is allowed.
				if (Math.abs(deltaY) > mSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
					// A vertical scroll: leave it to the RecyclerView.
					reset();
					return false;
				}
				if (Math.abs(deltaX) > mSlop && canSwipe(deltaX > 0)) {
					mSwiping = true;
					// Keeps ancestor views such as a pager from taking the sideways drag once it
					// has begun.
					mRecyclerView.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mSwiping) {
				// Measured from the down point, so the row follows the finger either way, even
				// after it crosses back past the start.
				mDownView.setTranslationX(deltaX);
				return true;
			}
			return false;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null) {
				return false;
			}
			boolean wasSwiping = mSwiping;
			if (mSwiping) {
				mVelocityTracker.addMovement(e);
				// Velocities are in pixels per second, with each axis capped.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				float deltaX = e.getX() - mDownX;
				float velocityX = mVelocityTracker.getXVelocity();
				float velocityY = mVelocityTracker.getYVelocity();
				boolean dismiss = false;
				boolean dismissRight = deltaX > 0;
				// A 900 px row dragged 310 px is dismissed by distance, since 310 > 300. A shorter
				// drag needs a fling that is faster sideways than vertically and points the same
				// way as the drag, so a flick back toward the start dismisses nothing.
				if (Math.abs(deltaX) > mDownView.getWidth() / 3f) {
					dismiss = true;
				} else if (Math.abs(velocityX) >= mMinFlingVelocity && Math.abs(velocityY) < Math.abs(velocityX)
						&& (velocityX > 0) == dismissRight) {
					dismiss = true;
				}
				// The row is put back however the gesture ends. Removing or refreshing it is left
				// to the listener.
				mDownView.setTranslationX(0);
				// Asked again because the drag may have ended on the other side of the down point
				// from where the swipe began.
				if (dismiss && mDownPosition != RecyclerView.NO_POSITION && canSwipe(dismissRight)) {
					// One row per gesture; the array is in descending order as the listener expects.
					int[] reverseSortedPositions = new int[] { mDownPosition };
					if (dismissRight) {
						mSwipeListener.onDismissedBySwipeRight(mRecyclerView, reverseSortedPositions);
					} else {
						mSwipeListener.onDismissedBySwipeLeft(mRecyclerView, reverseSortedPositions);
					}
				}
			}
			reset();
			// Only a gesture that was swiping claims its UP, so a tap's UP still goes on to the
			// row.
			return wasSwiping;
		}

		case MotionEvent.ACTION_CANCEL:
			// Cancel puts a half-dragged row back without reporting a dismissal.
			if (mDownView != null) {
				mDownView.setTranslationX(0);
			}
			reset();
			return false;
		}
		return false;
	}

	private boolean canSwipe(boolean right) {
		// A row that has no adapter position yet can never be swiped.
		if (mDownPosition == RecyclerView.NO_POSITION) {
			return false;
		}
		return right ? mSwipeListener.canSwipeRight(mDownPosition) : mSwipeListener.canSwipeLeft(mDownPosition);
	}

	/**
	 * Runs at the end of every gesture. The tracker is set to null after recycle because a
	 * recycled tracker cannot be used again.
	 */
	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownView = null;
		mDownPosition = RecyclerView.NO_POSITION;
		mSwiping = false;
	}

	/**
	 * Positions are adapter positions, and each dismiss callback gets a one-element array.
	 */
	public interface SwipeListener {
		boolean canSwipeLeft(int position);

		boolean canSwipeRight(int position);

		void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

		void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);
	}
}
