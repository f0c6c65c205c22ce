package com.ralrazo.scenelib.activity.topic;

import android.view.View;

/**
 * A tap on the unfolded title folds it back into the header's title bar.
 */
class HeaderTitleClickListener implements View.OnClickListener {
	private final BaseTopicAty activity;

	HeaderTitleClickListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.animateHideHeader(activity.topicTitleView, activity.headerTitleBar);
	}
}
