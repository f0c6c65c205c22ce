/*
 * Builds a row of three wheels (day, hour and minute) in code, puts it first in the given content
 * view, and keeps dateInfo in step with them. Each wheel reports to this popup when it stops
 * scrolling, and onScrollingFinished copies all three positions into dateInfo. daysAround builds a
 * day array of the kind the constructor takes. The hour and minute wheels start at 0, so their
 * item index is the value itself. The several full-day setters all route through setFullDayMode.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.CalendarWheelView;
import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * Date and time picker of the schedule screens: a day wheel over the preloaded days, and hour and
 * minute wheels that are hidden in full-day mode. dateInfo always holds the picked value, and
 * dateType/pickType the kind of date the screen opened it for.
 */
class DatePickerPopup extends PopupWindow implements OnWheelScrollListener {

	DateInfo dateInfo;
	int dateType;
	int pickType;

	private final DateInfo[] days;
	private final CalendarWheelView dayWheel;
	private final CalendarWheelView hourWheel;
	private final CalendarWheelView minuteWheel;
	private final CheckBox fullDayBox;

	DatePickerPopup(View contentView, View parent, int type, Context context, DateInfo date, int width,
			int height, boolean focusable, OnDismissListener dismissListener, DateInfo[] dateInfos) {
		super(contentView, width, height, focusable);
		this.dateType = type;
		this.pickType = type;
		this.dateInfo = new DateInfo(date);
		this.days = dateInfos;

		String[] labels = new String[days.length];
		// Stays 0 when no day in the array matches the given date, so the wheel then opens on the
		// first day.
		int dayIndex = 0;
		for (int i = 0; i < days.length; i++) {
			labels[i] = String.format("%04d-%02d-%02d", days[i].year, days[i].month, days[i].day);
			// Matching is by day only; the time goes to the hour and minute wheels below.
			if (days[i].equalByDay(date)) {
				dayIndex = i;
			}
		}
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		// Each wheel is laid out with zero width and shares the row by weight, so the weights
		// 2:1:1 give the day wheel half of the row.
		dayWheel = addWheel(context, wheels, new ArrayWheelAdapter<String>(context, labels), dayIndex, 2);
		// Items run from 0, so the item index equals the hour: a date.hour of 14 selects item 14,
		// shown as "14".
		hourWheel = addWheel(context, wheels, new NumericWheelAdapter(context, 0, 23, "%02d"), date.hour, 1);
		minuteWheel = addWheel(context, wheels, new NumericWheelAdapter(context, 0, 59, "%02d"), date.minute, 1);
		((ViewGroup) contentView).addView(wheels, 0);

		// The box may carry either id; when neither is found, fullDayBox stays null and the
		// full-day methods leave it alone.
		View box = contentView.findViewById(R.id.cb_fullday);
		if (box == null) {
			box = contentView.findViewById(R.id.CheckFullDay);
		}
		fullDayBox = (CheckBox) box;
		if (dismissListener != null) {
			setOnDismissListener(dismissListener);
		}
	}

	/** The days the day wheel offers: the year before the given date's year to the year after. */
	static DateInfo[] daysAround(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		// clear resets the time fields as well, so the loop steps whole days from midnight and
		// adds each day once.
		c.clear();
		c.set(year - 1, Calendar.JANUARY, 1);
		ArrayList<DateInfo> list = new ArrayList<DateInfo>();
		// Runs from January 1 of the previous year through December 31 of the next year: three
		// years, 1095 or 1096 entries depending on leap years. Calendar months are 0-based, hence
		// the +1.
		while (c.get(Calendar.YEAR) <= year + 1) {
			list.add(new DateInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list.toArray(new DateInfo[list.size()]);
	}

	private CalendarWheelView addWheel(Context context, LinearLayout row, thirdParty.WheelView.WheelAdapter adapter,
			int current, float weight) {
		CalendarWheelView wheel = new CalendarWheelView(context);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
		wheel.addScrollingListener(this);
		row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/** Copies the wheels into dateInfo once a wheel comes to rest. */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (days.length > 0) {
			// The day wheel's index points into days, the same array its labels were built from.
			DateInfo day = days[dayWheel.getCurrentItem()];
			dateInfo.year = day.year;
			dateInfo.month = day.month;
			dateInfo.day = day.day;
		}
		dateInfo.hour = hourWheel.getCurrentItem();
		dateInfo.minute = minuteWheel.getCurrentItem();
	}

	/** Full-day dates have no time, so the hour and minute wheels go. */
	void setFullDayMode(boolean fullDay) {
		hourWheel.setVisibility(fullDay ? View.GONE : View.VISIBLE);
		minuteWheel.setVisibility(fullDay ? View.GONE : View.VISIBLE);
		if (fullDayBox != null) {
			fullDayBox.setChecked(fullDay);
		}
	}

	void initFullDay(boolean fullDay) {
		setFullDayMode(fullDay);
	}

	void updateFullDay(boolean fullDay) {
		setFullDayMode(fullDay);
	}

	void setFullDay(boolean fullDay) {
		setFullDayMode(fullDay);
	}

	void setOnFullDayClickListener(View.OnClickListener listener) {
		if (fullDayBox != null) {
			fullDayBox.setOnClickListener(listener);
		}
	}

	void setClickListener(View.OnClickListener listener) {
		setOnFullDayClickListener(listener);
	}
}
