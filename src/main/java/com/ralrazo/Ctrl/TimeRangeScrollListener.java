package com.ralrazo.Ctrl;

import com.ralrazo.UI.R;

import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

class TimeRangeScrollListener
        implements OnWheelScrollListener {
    TimePopupWindow popup;

    TimeRangeScrollListener(TimePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollingStarted(WheelView view) {
    }

    @Override
    public void onScrollingFinished(WheelView view) {
        // endHour is read once. If the start hour is later, it is moved back to endHour, and the
        // minute check below then applies to equal hours.
        int endHour = popup.mEndHour.getCurrentItem();
        switch (view.getId()) {
            case R.id.time_select_ww_end_hour:
            case R.id.time_select_ww_start_hour:
                // Only the start wheels are moved, never the end ones. For example, start 15 with
                // end 14 moves start to 14, and then start minute 40 with end minute 20 moves it
                // to 20.
                if (popup.mStartHour.getCurrentItem() > endHour) {
                    popup.mStartHour.setCurrentItem(endHour, true);
                }
                // falls through: once the hours are adjusted the minutes are checked as well
            case R.id.time_select_ww_end_minute:
            case R.id.time_select_ww_start_minute:
                if (endHour == popup.mStartHour.getCurrentItem()) {
                    int endMinute = popup.mEndMinute.getCurrentItem();
                    if (popup.mStartMinute.getCurrentItem() > endMinute) {
                        popup.mStartMinute.setCurrentItem(endMinute, true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
