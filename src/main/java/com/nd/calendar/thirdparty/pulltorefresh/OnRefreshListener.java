package com.nd.calendar.thirdparty.pulltorefresh;

/** Told when the user pulled a PullToRefreshBase far enough and let go: the refresh starts. */
public interface OnRefreshListener {
    void onRefresh(PullToRefreshBase refreshView);
}
