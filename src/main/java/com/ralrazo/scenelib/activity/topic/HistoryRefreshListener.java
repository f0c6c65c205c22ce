package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.j;

/** A pull on the past topics list loads it again from the newest topic. */
class HistoryRefreshListener implements j {
	private final SceneHistoryTopicListAty activity;

	HistoryRefreshListener(SceneHistoryTopicListAty activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		new LoadHistoryTopicsTask(activity, true).execute();
	}
}
