/*
 * A popup with hour and minute wheels for picking a time of day. The inflated pop_pick_time view
 * is both the popup's content and the place where the wheels and buttons are looked up. The hour
 * wheel offers 00–23 and the minute wheel 00–59, cycling. Finishing a wheel scroll, or pressing
 * confirm, copies the wheel positions into selectedHour and selectedMinute, which the getters
 * return; confirm then calls the listener from setConfirmListener and dismisses. Cancel, or a tap
 * on the content view itself, only dismisses.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

import thirdParty.WheelView.NumericWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

public class TimePickPopupWindow extends PopupWindow {

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener confirmClickListener;
    private View anchorView = null;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private int selectedHour;
    private int selectedMinute;

    private Context context;

    public TimePickPopupWindow(View anchor, int w, int h, boolean focus) {
        // PopupWindow's constructor takes the content view first, so anchor becomes the popup's
        // content and is not a view to be shown beside.
        super(anchor, w, h, focus);
        // Both click listeners are built before initViews attaches them; calling initViews earlier
        // would attach null listeners.
        this.cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickPopupWindow.this.dismiss();
            }
        };
        this.confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions equal the values because both ranges start at 0, so item 7 is
                // hour 7.
                TimePickPopupWindow.this.selectedHour = hourWheel.getCurrentItem();
                TimePickPopupWindow.this.selectedMinute = minuteWheel.getCurrentItem();

                if (TimePickPopupWindow.this.confirmListener != null) {
                    TimePickPopupWindow.this.confirmListener.onClick(v);
                }

                TimePickPopupWindow.this.dismiss();
            }
        };
        anchorView = anchor;
        context = anchorView.getContext();
        setFocusable(true);

        initViews();
        setupWindow();
    }

    public TimePickPopupWindow(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.pop_pick_time, null, false), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
    }

    void initViews() {
        hourWheel = (WheelView) anchorView.findViewById(R.id.wheelHour);
        minuteWheel = (WheelView) anchorView.findViewById(R.id.wheelMinutes);

        // A tap on the content root itself, outside the buttons and wheels, also cancels.
        anchorView.setOnClickListener(cancelClickListener);
        anchorView.findViewById(R.id.btnCancel).setOnClickListener(cancelClickListener);
        anchorView.findViewById(R.id.btnConfirm).setOnClickListener(confirmClickListener);

        setupHourWheel(hourWheel);
        setupMinuteWheel(minuteWheel);
    }

    void setupWindow() {
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendardatectrl));

        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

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

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    // view adapters
    void setupHourWheel(WheelView wheel) {
        configureWheel(wheel, 0, 23, false);
    }

    void setupMinuteWheel(WheelView wheel) {
        configureWheel(wheel, 0, 59, true);

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews passes each wheel to configureWheel.
     */
    OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The wheel's view id tells which of the two selected fields to update.
            switch (wheel.getId()) {
                case R.id.wheelHour:
                    TimePickPopupWindow.this.selectedHour = hourWheel.getCurrentItem();
                    break;
                case R.id.wheelMinutes:
                    TimePickPopupWindow.this.selectedMinute = minuteWheel.getCurrentItem();
                    break;
            }
        }
    };

    NumericWheelAdapter configureWheel(
            WheelView wheel, int min, int max, boolean cyclic) {
        // "%02d" pads each value to two digits, so 5 shows as 05; seven rows are visible at a
        // time.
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
