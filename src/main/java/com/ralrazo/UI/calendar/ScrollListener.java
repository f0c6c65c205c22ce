package com.ralrazo.UI.calendar;

/** Told the list column's scroll Y on every frame of its scroll animation. */
interface ScrollListener {
	void onScroll(int y);
}
