package com.dalneno.common_list_view;

/**
 * The states a pull-to-refresh header shows, driven by PullToRefreshListView.
 */
public interface LoadStateListener {
    /** Pulled past the threshold: release to refresh. */
    void showReleaseToRefresh();

    /** Pulled below the threshold; fromRelease is true when coming back from the release state. */
    void showPullToRefresh(boolean fromRelease);

    /** Refreshing: the header stays open with its progress. */
    void showRefreshing();

    /** Closed, ready for the next pull. */
    void showIdle();

    /** A refresh finished. */
    void showEnd();

    /** A refresh failed. */
    void showError();
}
