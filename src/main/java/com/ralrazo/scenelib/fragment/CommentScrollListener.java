package com.ralrazo.scenelib.fragment;

import android.widget.AbsListView;

/**
 * Scrolling the comment tab shows or hides the bottom bar, and reaching the last comment loads
 * the older ones.
 */
class CommentScrollListener implements AbsListView.OnScrollListener {
	private final SceneDetailFragment fragment;

	CommentScrollListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
				&& fragment.commentAdapter.getCount() > 0) {
			fragment.startLoadTask();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fragment.updateBarVisibility();
	}
}
