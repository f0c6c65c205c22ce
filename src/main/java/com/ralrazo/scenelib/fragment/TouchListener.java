package com.ralrazo.scenelib.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the scene picture to the page's gesture detector.
 */
class TouchListener implements View.OnTouchListener {
	private final SceneDetailFragment fragment;

	TouchListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector != null && fragment.gestureDetector.onTouchEvent(event);
	}
}
