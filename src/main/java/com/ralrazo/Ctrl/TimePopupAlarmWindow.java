/*
 * An alarm-time popup with an hour wheel (00–23) and a cyclic minute wheel (00–59), whose content
 * is the inflated time_select_pop_alarm layout. Each finished wheel scroll stores that wheel's
 * position as the selected hour or minute. It then reports both values to the
 * UIAlarmSetAty.setCallback given to the Context constructor, so the caller sees the time as it
 * changes. The ok and cancel buttons share one handler that stores both positions, calls
 * confirmListener if it is set, and dismisses.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePopupAlarmWindow extends PopupWindow {
	UIAlarmSetAty.setCallback callback;
	private View.OnClickListener confirmListener;
	View.OnClickListener confirmClickListener;
	private View contentView = null;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	private int selectedHour;
	private int selectedMinute;

	private Context context;

	public TimePopupAlarmWindow(View anchor, int w, int h, boolean focus) {
		// The view named anchor becomes the popup's content view, and the wheels and buttons are
		// found inside it.
		super(anchor, w, h, focus);
		// Created before initViews, which attaches it to both buttons.
		this.confirmClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePopupAlarmWindow.this.selectedHour = hourWheel.getCurrentItem();
				TimePopupAlarmWindow.this.selectedMinute = minuteWheel.getCurrentItem();

				// The popup is dismissed here after the confirm listener, if any, is notified.
				if (TimePopupAlarmWindow.this.confirmListener != null) {
					TimePopupAlarmWindow.this.confirmListener.onClick(v);
				}
				dismiss();

			}
		};
		contentView = anchor;
		context = contentView.getContext();
		setFocusable(true);

		initViews();
		setupWindow();
	}

	public TimePopupAlarmWindow(Context context, boolean focus, UIAlarmSetAty.setCallback par) {
		this(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_select_pop_alarm, null, false), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, focus);
		// This constructor is the only place callback is assigned, and it happens after the
		// chained constructor has already built the wheels.
		callback = par;
	}

	void initViews() {
		hourWheel = (WheelView) contentView.findViewById(R.id.time_select_ww_start_hour);
		minuteWheel = (WheelView) contentView.findViewById(R.id.time_select_ww_start_minute);

		contentView.findViewById(R.id.pop_select_btn_ok).setOnClickListener(confirmClickListener);
		// Cancel uses the same listener as ok, so it also keeps the wheel positions and calls
		// confirmListener.
		contentView.findViewById(R.id.pop_select_btn_cancel).setOnClickListener(confirmClickListener);

		setupHourWheel(hourWheel);
		setupMinuteWheel(minuteWheel);
	}

	/**
	 * Hands the enclosing scroll container on to both wheels.
	 */
	public void setScrollParent(ViewGroup viewgroup) {
		hourWheel.setScrollParent(viewgroup);
		minuteWheel.setScrollParent(viewgroup);
	}

	void setupWindow() {
	}

	/**
	 * Positions equal values because both ranges start at 0, so setSelectedTime(6, 30) selects
	 * items 6 and 30.
	 */
	public void setSelectedTime(int hour, int minute) {
		this.selectedHour = hour;
		this.selectedMinute = minute;

		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}

	public int getSelectedHour() {
		return selectedHour;
	}

	public int getSelectedMinute() {
		return selectedMinute;
	}

    // view adapters
    void setupHourWheel(WheelView wheel) {
        configureWheel(wheel, 0, 23, false);
    }

    void setupMinuteWheel(WheelView wheel) {
        configureWheel(wheel, 0, 59, true);

    }

    /**
     * Built by a field initializer, so it exists before the constructor body calls initViews.
     */
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            switch (wheel.getId()) {
                case R.id.time_select_ww_start_hour:
                    TimePopupAlarmWindow.this.selectedHour = hourWheel.getCurrentItem();
                    break;
                case R.id.time_select_ww_start_minute:
                    TimePopupAlarmWindow.this.selectedMinute = minuteWheel.getCurrentItem();
                    break;
            }
			// Runs after either wheel stops and passes both current values, including the one that
			// did not change.
			callback.onTimeSelected(selectedHour, selectedMinute);
        }
    };

    NumericWheelAdapter configureWheel(
			WheelView wheel, int min, int max, boolean cyclic) {
		// "%02d" shows 5 as 05; seven rows are visible at a time.
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max, "%02d");
		adapter.setTextColor(Color.BLACK);

		wheel.setViewAdapter(adapter);

		wheel.setCyclic(cyclic);

		wheel.setVisibleItems(7);

        wheel.addScrollingListener(wheelScrollListener);

        wheel.set_res_id_bg(R.drawable.white);
		wheel.set_is_draw_shadow(false);
		wheel.setShadowsScale(0.2f);
		return adapter;
	}
}
