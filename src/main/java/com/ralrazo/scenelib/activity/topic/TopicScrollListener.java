package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.OnLastItemVisibleListener;

/**
 * Reaching the end of the topic list loads older scenes while there are more and none are loading.
 */
class TopicScrollListener implements OnLastItemVisibleListener {
	private final BaseTopicAty activity;

	TopicScrollListener(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasMore && !activity.isLoadingMore) {
			activity.loadMoreTopics();
		}
	}
}
