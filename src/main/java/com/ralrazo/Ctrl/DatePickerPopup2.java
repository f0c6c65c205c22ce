package com.ralrazo.Ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.ralrazo.CommData.DateInfo;

/**
 * Popup choosing a birth date and hour, over the layout given (which holds the caller's confirm
 * and cancel buttons). The style flags are those of the app's wheel pickers; this popup uses the
 * system pickers and ignores them.
 */
public class DatePickerPopup2 extends PopupWindow {
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	private DatePickerPopup2(View content, DatePicker datePicker, TimePicker timePicker) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	public static DatePickerPopup2 create(Activity activity, int layout, int styleFlags) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		DatePicker datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		content.addView(datePicker);
		content.addView(timePicker);
		content.addView(activity.getLayoutInflater().inflate(layout, content, false));
		return new DatePickerPopup2(content, datePicker, timePicker);
	}

	public void setDate(DateInfo date) {
		datePicker.updateDate(date.year, date.month - 1, date.day);
		timePicker.setHour(date.hour);
	}

	public DateInfo getDate() {
		DateInfo date = new DateInfo(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		date.setHour(timePicker.getHour());
		return date;
	}
}
