/*
 * Orders the unfold of a topic header: the title view is made visible when the animation starts,
 * and the header label only after it ends. HeaderHideAnimationListener does the reverse.
 */
package com.ralrazo.scenelib.activity.topic;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the title has unfolded, its label shows.
 */
class HeaderShowAnimationListener implements Animation.AnimationListener {
	private final BaseTopicAty activity;

	HeaderShowAnimationListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.topicTitleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.headerTitleLabel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
