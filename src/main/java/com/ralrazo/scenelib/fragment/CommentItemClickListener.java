package com.ralrazo.scenelib.fragment;

import android.view.View;

import com.ralrazo.scenelib.adapter.CommentItemListener;

/**
 * A tapped comment row is scrolled clear of the input bar, then replied to or offered for
 * deletion.
 */
class CommentItemClickListener implements CommentItemListener {
	private final SceneDetailFragment fragment;

	CommentItemClickListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCommentClick(View view, int position) {
		fragment.scrollToItem(view, position);
		fragment.onCommentClick(position);
	}
}
