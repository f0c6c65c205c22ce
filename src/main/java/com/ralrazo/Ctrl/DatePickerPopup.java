/*
 * Builds the content in code: a vertical layout holding a DatePicker with its calendar view
 * hidden, followed by an OK text view with id btn_ok that callers look up through the content
 * view. setDate and getDate convert between DateInfo's 1-based month and the picker's 0-based
 * month.
 */
package com.ralrazo.Ctrl;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

/**
 * Popup choosing a birth date, with its confirm button (id btn_ok) for the caller to listen to.
 */
public class DatePickerPopup extends PopupWindow {
	/**
	 * Kept so setDate and getDate reach the picker without searching the content view.
	 */
	private final DatePicker picker;

	private DatePickerPopup(View content, DatePicker picker, int width, int height, boolean focusable) {
		super(content, width, height, focusable);
		this.picker = picker;
	}

	public static DatePickerPopup create(Activity activity, int width, int height, boolean focusable) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		DatePicker picker = new DatePicker(activity);
		picker.setCalendarViewShown(false);
		content.addView(picker);
		TextView ok = new TextView(activity);
		ok.setId(R.id.btn_ok);
		ok.setText(android.R.string.ok);
		content.addView(ok);
		return new DatePickerPopup(content, picker, width, height, focusable);
	}

	public void setDate(DateInfo date) {
		// A null date leaves the picker on whatever it already shows.
		if (date != null) {
			// DatePicker months run from 0 to 11, so DateInfo month 3 becomes 2. getDate adds the
			// 1 back.
			picker.updateDate(date.year, date.month - 1, date.day);
		}
	}

	public DateInfo getDate() {
		return new DateInfo(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
	}
}
