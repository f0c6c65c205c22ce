package com.ralrazo.Ctrl;

import android.view.View;

class TimeConfirmClickListener
        implements View.OnClickListener {
    TimePopupWindow popup;

    TimeConfirmClickListener(TimePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // Copy the wheel positions into the popup before calling confirmListener, so the listener
        // reads the values just confirmed.
        popup.startHour = popup.mStartHour.getCurrentItem();
        popup.startMinute = popup.mStartMinute.getCurrentItem();
        popup.endHour = popup.mEndHour.getCurrentItem();
        popup.endMinute = popup.mEndMinute.getCurrentItem();
        if (popup.confirmListener != null)
            popup.confirmListener.onClick(view);
    }
}
