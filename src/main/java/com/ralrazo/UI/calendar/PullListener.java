package com.ralrazo.UI.calendar;

/** Touches and drags on the schedule list and its header, with Y positions in px. */
interface PullListener {
	void onTouchDown(int y);

	void onTouchUp(int y);

	void onDragDown(int y);

	void onDragUp(int y);

	void onHeaderShown();

	void onMainShown();
}
