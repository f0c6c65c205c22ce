package com.ralrazo.UI.calendar;

/** Which part of a PullShowListView takes drags: the header (expanded) or the list (collapsed). */
enum ScrollMode {
	HEADER_ENABLE, MAIN_ENABLE
}
