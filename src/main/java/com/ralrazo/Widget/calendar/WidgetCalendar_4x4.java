/*
 * 4x4 calendar widget that shows a whole month, with a "year年month月" heading and the week label
 * hidden. The arrow taps step the shown month, wrapping between 1900 and 2049 instead of refusing
 * the move. The shown date, baseline and worker thread are static, so they persist between
 * broadcasts.
 */
package com.ralrazo.Widget.Calendar;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.Date;

public class WidgetCalendar_4x4 extends WidgetBaseProvider {

	public WidgetCalendar_4x4() {
		widgetStyle = 1;
	}

	static private Date lastDate = null;
	static private DateInfo cachedDate = null;
	private static Thread workerThread = null;

	static private int unusedCounter = 0;

	@Override
	protected void setWorkerThread(Thread thread) {
		WidgetCalendar_4x4.workerThread = thread;
	}

	@Override
	protected Thread getWorkerThread() {

		return WidgetCalendar_4x4.workerThread;
	}

	@Override
	public ComponentName getComponentName(Context context) {
		return new ComponentName(context, WidgetCalendar_4x4.class);
	}

	@Override
	public void moveBack() {
		if (cachedDate != null) {
			// Locks the cached DateInfo so that year, month and day change together for any code
			// that synchronizes on the same object.
			synchronized (cachedDate) {
				// January steps to December of the previous year. From year 1900 or earlier it
				// wraps to December 2049.
				if (cachedDate.month == 1) {
					if (cachedDate.year > 1900) {
						cachedDate.year--;
					} else {
						cachedDate.year = 2049;
					}
					cachedDate.month = 12;
				} else {
					cachedDate.month--;
				}
				// Landing on today's month keeps the cached day. Any other month resets the day to
				// 1, so the day stays valid in a shorter month.
				DateInfo today = CalendarInfo.getToday();
				if (today.year != cachedDate.year
						|| today.month != cachedDate.month) {
					cachedDate.day = 1;
				}
			}
		}
	}

	@Override
	public void moveForward() {
		if (cachedDate != null) {
			synchronized (cachedDate) {
				// December steps to January of the next year, and December 2049 wraps to January
				// 1900. The day field is left as it is.
				if (cachedDate.month == 12) {
					if (cachedDate.year < 2049) {
						cachedDate.year++;
					} else {
						cachedDate.year = 1900;
					}
					cachedDate.month = 1;
				} else {
					cachedDate.month++;
				}
			}
		}
	}

	@Override
	public void renderViews(RemoteViews views, DateInfo dateInfo,
			boolean isMonFirst) {
		views.setTextViewText(R.id.TextViewMonth, "" + dateInfo.year + "年"
				+ dateInfo.month + "月");
		// The month view has no week number, so the label is hidden.
		views.setViewVisibility(R.id.TextViewWeek, View.GONE);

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
	public MonthWidgetFactory createViewFactory(Context context) {
		return new MonthWidgetFactory(context);
	}

	@Override
	protected void clearDate() {
		cachedDate = null;
	}

	@Override
	protected Date getLastDate() {
		return lastDate;
	}

	@Override
	protected void setLastDate(Date date) {
		Log.d("WidgetBaseProvider", "setLastDate: " + date);
		WidgetCalendar_4x4.lastDate = date;
	}

}
