package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.OnLastItemVisibleListener;

/** The last past topic in view loads the next page, unless one is loading or none is left. */
class HistoryScrollListener implements OnLastItemVisibleListener {
	private final SceneHistoryTopicListAty activity;

	HistoryScrollListener(SceneHistoryTopicListAty activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasMore && !activity.isLoadingMore) {
			new LoadHistoryTopicsTask(activity).execute();
		}
	}
}
