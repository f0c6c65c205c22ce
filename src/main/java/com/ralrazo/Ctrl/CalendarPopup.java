package com.ralrazo.Ctrl;

import android.view.View;

import com.ralrazo.CommData.DateInfo;

/**
 * The month calendar's year/month picker: DatePopupWindow (mode 1 picks year and month only)
 * under the names the calendar screen calls.
 */
public class CalendarPopup extends DatePopupWindow {

	public CalendarPopup(View content, int mode, int width, int height, boolean focusable) {
		super(content, mode, width, height, focusable);
	}

	public void setDate(DateInfo date) {
		setSelectedDate(date);
	}

	public DateInfo getDate() {
		return getSelectedDate();
	}
}
