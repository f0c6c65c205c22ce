package com.ralrazo.scenelib.activity.topic;

import android.view.View;

/**
 * A tap on the header's title bar unfolds the topic's title text from it.
 */
class HeaderClickListener implements View.OnClickListener {
	private final BaseTopicAty activity;

	HeaderClickListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.animateShowHeader(activity.headerTitleBar, activity.topicTitleView);
	}
}
