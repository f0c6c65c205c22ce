package com.ralrazo.scenelib.activity.topic;

import android.view.View;

/**
 * Hides the back-to-top button some time after the finger has left the list.
 */
class HideButtonTask implements Runnable {
	private final BaseTopicAty activity;

	HideButtonTask(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backToTopButton.setVisibility(View.GONE);
	}
}
