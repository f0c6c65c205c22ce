package com.ralrazo.scenelib.fragment;

import android.view.View;

/**
 * The comment bar's ad button does what tapping the ad page does.
 */
class AdClickListener implements View.OnClickListener {
	private final SceneBaseAdFragment fragment;

	AdClickListener(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.performClick();
	}
}
