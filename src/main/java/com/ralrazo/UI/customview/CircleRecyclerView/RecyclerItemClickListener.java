/*
 * Reports a single tap on a RecyclerView item through onItemClick without consuming any touch, so
 * scrolling and the items' own handlers still get every event. Subclasses supply onItemClick, and
 * the listener has to be added to the list with addOnItemTouchListener.
 */
package com.ralrazo.UI.customview.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells which item of a RecyclerView was tapped.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	private final GestureDetector detector;

	public RecyclerItemClickListener(RecyclerView recyclerView) {
		// Because onSingleTapUp returns true, onTouchEvent reports true only for the event that
		// ends a single tap. A drag or a long press therefore never counts as a click.
		detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	public abstract void onItemClick(View view, int position);

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		if (child != null && detector.onTouchEvent(e)) {
			// NO_POSITION comes back for a child that no longer has an adapter position, such as
			// one being removed, and that tap is dropped.
			int position = rv.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION) {
				onItemClick(child, position);
			}
		}
		// Returning false leaves the gesture with the RecyclerView, so the empty onTouchEvent
		// below is never called for it.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
