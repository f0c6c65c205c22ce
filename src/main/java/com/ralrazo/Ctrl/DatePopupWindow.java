/*
 * Popup with year, month and day wheels that keeps selectDate in step with them and, in mode 0,
 * shows the date plus CalendarInfo.getWeekShortName in a text view. The constructor binds views
 * before init, since init sets up the year wheel as 1900 to 2049 and the month wheel as 1 to 12 on
 * the bound wheels. setSelectedDate moves the wheels to a date, and scrolling ends in
 * onScrollingFinished, which writes the wheel back into selectDate.
 */
package com.ralrazo.Ctrl;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class DatePopupWindow extends PopupWindow implements
		View.OnClickListener, OnWheelScrollListener
{

	private WheelView yearWheel;

	private WheelView monthWheel;

	private WheelView dayWheel;

	private Button setDateButton;

	private Button cancelButton;

	private Button toTodayButton;

	private DateInfo selectDate;

	private TextView textDateInfo;

	private int mode = 0;

	private View view;

	/**
	 * Mode 0 shows the info text, and mode 1 leaves the day wheel untouched.
	 */
	public DatePopupWindow(View contentView, int mode, int width, int height,
			boolean focusable)
	{
		super(contentView, width, height, focusable);
		view = contentView;
		this.mode = mode;

		bindingAll();
		init();
	}

	void init()
	{
		selectDate = CalendarInfo.getToday();
		setYearRange();
		setMonthRange();
	}

	void bindingAll()
	{
		yearWheel = (WheelView) view.findViewById(R.id.dateYearId);
		monthWheel = (WheelView) view.findViewById(R.id.datemonthId);
		dayWheel = (WheelView) view.findViewById(R.id.datedayId);
		setDateButton = (Button) view.findViewById(R.id.setdateId);
		toTodayButton = (Button) view.findViewById(R.id.setTodaydateId);
		cancelButton = (Button) view.findViewById(R.id.setCancardateId);

		// Outside mode 0 textDateInfo stays null, and updateInfoText then writes nothing.
		if (mode == 0)
			textDateInfo = (TextView) view.findViewById(R.id.textdateinfoId);

		setDateButton.setOnClickListener(this);
		toTodayButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	void setYearRange()
	{
		setupWheel(yearWheel, 1900, 2049, false);
	}

	void setMonthRange()
	{
		setupWheel(monthWheel, 1, 12, false);
	}

	/**
	 * Rebuilds the day wheel for selectDate's month and clamps its position; for February 2023 it
	 * gets 28 items, so a wheel on index 30 moves to 27. Mode 1 skips this.
	 */
	void updateDayRange()
	{
		if (dayWheel == null)
			return;
		if (mode != 1)
		{
			int days = GregorianCalendar.getDaysInMonth(selectDate.getYear(),
					selectDate.getMonth());
			setupWheel(dayWheel, 1, days, false);
			if (dayWheel.getCurrentItem() > days - 1)
				dayWheel.setCurrentItem(days - 1, true);
		}
	}

	/**
	 * The adapter formats numbers with %02d, so the month wheel shows 01 to 12; b sets whether the
	 * wheel wraps around.
	 */
	NumericWheelAdapter setupWheel(WheelView wheel, int min, int max,
			boolean b)
	{
		NumericWheelAdapter adapter = new NumericWheelAdapter(view.getContext(),
				min, max, "%02d");
		adapter.setTextColor(Color.BLACK);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(b);

		wheel.setVisibleItems(7);
		wheel.addScrollingListener(this);
		wheel.set_res_id_bg(R.drawable.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale((float) 0.2);
		return adapter;
	}

	void updateInfoText()
	{
		String infoString = null;
		if (mode == 0)
		{
			infoString = Integer.toString(selectDate.year)
					+ "年"
					+ Integer.toString(selectDate.month)
					+ "月"
					+ Integer.toString(selectDate.day)
					+ "日 , "
					+ CalendarInfo.getWeekShortName(selectDate);
		}
		if (textDateInfo != null && infoString != null)
			textDateInfo.setText(infoString);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setCancardateId:
			dismiss();
			break;
		}
	}

	public DateInfo getSelectedDate()
	{
		return selectDate;
	}

	public void setSelectedDate(DateInfo date)
	{
		this.selectDate = new DateInfo(date);
		syncWheels();
	}
	
	/**
	 * Replaces selectDate only; the wheels and text keep showing the old date until
	 * setSelectedDate or a scroll updates them.
	 */
	public void resetToToday()
	{
		this.selectDate = CalendarInfo.getToday();
	}

	/**
	 * Wheel positions are offsets from each range's first value: year 2024 is item 124 and month 3
	 * is item 2. The day range is rebuilt from selectDate before the day is set so that the item
	 * exists.
	 */
	private void syncWheels()
	{
		if (this.yearWheel != null)
			this.yearWheel.setCurrentItem((selectDate.getYear() - 1900), false);
		
		if(this.monthWheel != null)
		    this.monthWheel.setCurrentItem((selectDate.getMonth() - 1), false);
		
		if (this.dayWheel != null && mode != 1)
		{
			updateDayRange();
			this.dayWheel.setCurrentItem((selectDate.getDay() - 1), false);
		}
		updateInfoText();
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{

	}

	/**
	 * Wheels are told apart by view id. Year and month changes rebuild the day range, which may
	 * clamp the day wheel position, but selectDate's day is set only in the day wheel case.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel)
	{
        int id = wheel.getId();
        
		switch (id)
		{
		case R.id.dateYearId:
			selectDate.setYear(wheel.getCurrentItem() + 1900);
			updateDayRange();
			break;
		case R.id.datemonthId:
			selectDate.setMonth(wheel.getCurrentItem() + 1);
			updateDayRange();
			break;
		case R.id.datedayId:
			this.selectDate.setDay(wheel.getCurrentItem() + 1);
			break;
		default:
			return;
		}
		updateInfoText();
	}
}
