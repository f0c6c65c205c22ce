package com.ralrazo.scenelib.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the ad page's loading animation once the indicator is on screen.
 */
class ShowLoadingRunnable implements Runnable {
	private final SceneBaseAdFragment fragment;

	ShowLoadingRunnable(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((AnimationDrawable) fragment.loadingView.getDrawable()).start();
	}
}
