/*
 * 4x2 calendar widget that shows a week view, with a "year.month" heading and a week-of-year
 * label. The arrow taps step the shown date seven days at a time, and a step is refused if it
 * would leave the years 1900 to 2049. The shown date, baseline and worker thread are static, so
 * they persist between broadcasts.
 */
package com.ralrazo.Widget.Calendar;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;

import java.util.Calendar;
import java.util.Date;

public class WidgetCalendar_4x2 extends WidgetBaseProvider {
	public WidgetCalendar_4x2() {
		widgetStyle = 0;
	}

	static private int unusedCounter = 0;
	static private Date lastDate = null;
	static private DateInfo cachedDate = null;
	private static Thread workerThread = null;

	@Override
	public void renderViews(RemoteViews views, DateInfo dateInfo,
			boolean isMonFirst) {
		views.setTextViewText(R.id.TextViewMonth, "" + dateInfo.year + "."
				+ dateInfo.month);
		// LunarCalendar computes the week number from !isMonFirst and the date, and the result is
		// wrapped in the 第…周 label.
		views.setTextViewText(
				R.id.TextViewWeek,
				"第"
						+ LunarCalendar.getInstance().getNthWeekInYear(!isMonFirst,
								dateInfo) + "周");
	}

	@Override
	protected void setWorkerThread(Thread thread) {
		WidgetCalendar_4x2.workerThread = thread;
	}

	@Override
	protected Thread getWorkerThread() {

		return WidgetCalendar_4x2.workerThread;
	}

	@Override
	public ComponentName getComponentName(Context context) {
		return new ComponentName(context, WidgetCalendar_4x2.class);
	}

	@Override
	protected void moveBack() {

		if (cachedDate != null) {
			Calendar calendar = Calendar.getInstance();
			// DateInfo months are 1-based and Calendar months are 0-based, hence the minus 1. The
			// time is set to midnight.
			calendar.set(cachedDate.year, (cachedDate.month - 1),
					cachedDate.day, 0, 0, 0);
			// Calendar carries the step across months. Day 3 minus 7 becomes day L-4 of the
			// previous month, where L is that month's length, so 27 after a 31-day month.
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			java.util.Date date = calendar.getTime();
			DateInfo dialogCalInfo = new DateInfo(date);
			// A step that would land before 1900 leaves cachedDate unchanged.
			if (dialogCalInfo.year >= 1900) {
				cachedDate.setDate(dialogCalInfo);
			}
		}
	}

	@Override
	protected void moveForward() {
		if (cachedDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(cachedDate.year, (cachedDate.month - 1),
					cachedDate.day, 0, 0, 0);
			calendar.add(Calendar.DAY_OF_MONTH, 7);
			java.util.Date date = calendar.getTime();
			DateInfo dialogCalInfo = new DateInfo(date);
			// A step past 2049 is refused, just as moveBack refuses steps below 1900.
			if (dialogCalInfo.year <= 2049) {
				cachedDate.setDate(dialogCalInfo);
			}
		}
	}

	@Override
	protected DateInfo getDateInfo() {
		// Lazily becomes today after clearDate or on first use.
		if (cachedDate == null) {
			cachedDate = CalendarInfo.getToday();
		}
		return cachedDate;
	}

	@Override
	protected void clearDate() {
		cachedDate = null;
	}

	@Override
	public MonthWidgetFactory createViewFactory(Context context) {
		// The week-view factory is returned through the MonthWidgetFactory type.
		return new WeekWidgetFactory(context);
	}

	@Override
	protected Date getLastDate() {
		return lastDate;
	}

	@Override
	protected void setLastDate(Date date) {
		Log.d("WidgetBaseProvider", "setLastDate: " + date);
		WidgetCalendar_4x2.lastDate = date;

	}

}
