package com.dalneno.common_list_view;

/**
 * The states a pull-to-refresh header shows, driven by PullToRefreshListView.
 */
public interface LoadStateListener {
    /** Pulled past the threshold: release to refresh. */
    void showWait();

    /** Pulled below the threshold; refresh is true when coming back from the release state. */
    void setLoading(boolean refresh);

    /** Refreshing: the header stays open with its progress. */
    void hide();

    /** Closed, ready for the next pull. */
    void showRefresh();

    /** A refresh finished. */
    void showEnd();

    /** A refresh failed. */
    void showError();
}
