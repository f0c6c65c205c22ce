package com.nd.calendar.thirdparty.pulltorefresh;

/** The texts of a pull indicator (header or footer). */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
