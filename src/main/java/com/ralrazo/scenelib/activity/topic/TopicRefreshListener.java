package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener;

/**
 * Pulling the topic list down loads its newest scenes again.
 */
class TopicRefreshListener implements OnRefreshListener {
	private final BaseTopicAty activity;

	TopicRefreshListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.loadTopics();
	}
}
