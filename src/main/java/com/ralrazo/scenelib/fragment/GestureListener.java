package com.ralrazo.scenelib.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the scene picture likes it, as the like button does.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final SceneDetailFragment fragment;

	GestureListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		SceneDetailFragment.callOnLikeButtonClick(fragment, fragment.likeButton);
		return true;
	}
}
