package com.nd.calendar.thirdparty.pulltorefresh;

/** Told when the last item of a pull-to-refresh list comes into view. */
public interface OnLastItemVisibleListener {
    void onLastItemVisible();
}
