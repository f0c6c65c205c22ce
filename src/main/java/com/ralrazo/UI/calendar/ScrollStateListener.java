package com.ralrazo.UI.calendar;

/** A PullListener that keeps scroll state, which reset() clears when the month view changes. */
interface ScrollStateListener extends PullListener {
	void reset();
}
