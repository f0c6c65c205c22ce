package com.ralrazo.scenelib.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * The picture that covered the scene while it loaded goes once it has faded out.
 */
class FadeAnimationListener implements Animation.AnimationListener {
	private final SceneDetailFragment fragment;

	FadeAnimationListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.loadingAnimImage.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
