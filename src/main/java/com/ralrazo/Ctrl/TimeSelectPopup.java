/*
 * Shows a popup with an hour wheel (0–23) and a minute wheel (0–59) and keeps the last selected
 * pair in two fields. It reports the pair to a callback whenever either wheel stops scrolling.
 * Both buttons read the wheels and then dismiss the popup.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimeSelectPopup extends PopupWindow {

	private View contentView = null;
	private WheelView minuteWheel;
	private WheelView hourWheel;


	private int selectedHour;
	private int selectedMinute;
	private Context context;
	private View.OnClickListener okListener;
	UIAlarmSetAty.TimeChangeListener callback;
	
	public TimeSelectPopup(View contentView, int width, int height, boolean flag) {
		super(contentView, width, height, flag);
		this.contentView = contentView;
		context = this.contentView.getContext();
		setFocusable(true);
		initViews();
		onInit();
	}

	/**
	 * Inflates the alarm time layout at full width and wrapped height, and passes daymode on as
	 * the popup's focus flag. callback is stored only after the chained constructor has already
	 * run initViews.
	 */
	public TimeSelectPopup(Context ctx, boolean daymode, UIAlarmSetAty.TimeChangeListener callback) {
		this(((LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.time_select_pop_alarm, null, false),
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, daymode);
				this.callback = callback;
	}
	

	void initViews() {
		hourWheel = (WheelView) contentView
				.findViewById(R.id.time_select_ww_start_hour);
		minuteWheel = (WheelView) contentView
				.findViewById(R.id.time_select_ww_start_minute);
		contentView.findViewById(R.id.pop_select_btn_ok).setOnClickListener(buttonClickListener);
		contentView.findViewById(R.id.pop_select_btn_cancel).setOnClickListener(buttonClickListener);
		initHourWheel(hourWheel);
		initMinuteWheel(minuteWheel);

	}
	
	public void setScrollParent(ViewGroup parent)
	{
		hourWheel.setScrollParent(parent);
		minuteWheel.setScrollParent(parent);
	}

	void onInit() {
	}
	
	/**
	 * Wheel item indices equal the values because both ranges start at 0, so hour 7 selects item
	 * 7.
	 */
	public void setSelectedTime(int hour,int minute)
	{
		selectedHour = hour;
		selectedMinute = minute;
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}
	
	public int getSelectedHour()
	{
		return selectedHour;
	}
	
	public int getSelectedMinute()
	{
		return selectedMinute;
	}
	

	/**
	 * Attached to both OK and cancel, so either button copies the wheel positions into the fields
	 * before dismissing.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedHour = hourWheel.getCurrentItem();
			selectedMinute = minuteWheel.getCurrentItem();
			if (okListener != null)
				okListener.onClick(v);
			dismiss();
		}
	};

	void initHourWheel(WheelView wheel) {
		configureWheel(wheel, 0, 23,false);
	}

	void initMinuteWheel(WheelView wheel) {
		configureWheel(wheel, 0, 59,true);
	}
	OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Only the wheel that stopped updates its field, but the callback always receives both
			// values.
			switch (wheel.getId()) {
			case R.id.time_select_ww_start_hour:
				selectedHour = hourWheel.getCurrentItem();
				break;
			case R.id.time_select_ww_start_minute:
				selectedMinute = minuteWheel.getCurrentItem();
				break;
			default:
				break;
			}
			callback.onTimeChanged(selectedHour, selectedMinute);
		}
		
		@Override
		public void onScrollingStarted(WheelView wheel) { 
		}
	};
	
	/**
	 * Values show two digits through "%02d", so 5 appears as 05. Only the minute wheel wraps
	 * around. Every wheel shares wheelListener, which tells them apart by view id.
	 */
	NumericWheelAdapter configureWheel(WheelView wheel, int min, int max,boolean end) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max, "%02d");
		adapter.setTextColor(0xFF000000);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(end);
		wheel.setVisibleItems(7);
		wheel.addScrollingListener(wheelListener);
		wheel.set_res_id_bg(R.color.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale(0.2f);
		
		
		return adapter;
	}
}
