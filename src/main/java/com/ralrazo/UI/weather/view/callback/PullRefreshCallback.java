package com.ralrazo.UI.weather.view.callback;

/**
 * What the weather news list tells its page: a pull-down refresh, and whether the news rows under
 * the cards have come into view.
 */
public interface PullRefreshCallback {

	void onRefresh();

	void onNewsVisibleChanged(boolean isVisible);
}
