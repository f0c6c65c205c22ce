package com.ralrazo.UI.setting;

/** Loads the background list of the screen once its window is attached. */
class BkListLoader implements Runnable {
	private final UISetCalendarBkAty activity;

	BkListLoader(UISetCalendarBkAty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshAdapter();
	}
}
