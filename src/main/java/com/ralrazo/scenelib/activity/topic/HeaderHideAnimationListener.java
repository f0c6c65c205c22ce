package com.ralrazo.scenelib.activity.topic;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the title has folded away, the header's title bar is back in its place.
 */
class HeaderHideAnimationListener implements Animation.AnimationListener {
	private final BaseTopicAty activity;

	HeaderHideAnimationListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.headerTitleLabel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.topicTitleView.clearAnimation();
		activity.headerTitleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
