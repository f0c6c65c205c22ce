/*
 * Sends every scroll callback of the like list to the fragment's updateBarVisibility, so the bar
 * is rechecked on each scroll, while scroll state changes do nothing.
 */
package com.ralrazo.scenelib.fragment;

import android.widget.AbsListView;

/**
 * Scrolling the like tab shows or hides the bottom bar.
 */
class LikeScrollListener implements AbsListView.OnScrollListener {
	private final SceneDetailFragment fragment;

	LikeScrollListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fragment.updateBarVisibility();
	}
}
