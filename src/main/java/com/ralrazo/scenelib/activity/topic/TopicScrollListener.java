package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.h;

/**
 * Reaching the end of the topic list loads older scenes while there are more and none are loading.
 */
class TopicScrollListener implements h {
	private final BaseTopicAty activity;

	TopicScrollListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		if (activity.hasMore && !activity.isLoadingMore) {
			activity.loadMoreTopics();
		}
	}
}
