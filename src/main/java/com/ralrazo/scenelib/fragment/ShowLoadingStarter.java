package com.ralrazo.scenelib.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the loading animation once the indicator is on screen.
 */
class ShowLoadingStarter implements Runnable {
	private final SceneDetailFragment fragment;

	ShowLoadingStarter(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((AnimationDrawable) fragment.loadingIndicator.getDrawable()).start();
	}
}
