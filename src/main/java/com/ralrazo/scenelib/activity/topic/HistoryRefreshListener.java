package com.ralrazo.scenelib.activity.topic;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener;

/** A pull on the past topics list loads it again from the newest topic. */
class HistoryRefreshListener implements OnRefreshListener {
	private final SceneHistoryTopicListAty activity;

	HistoryRefreshListener(SceneHistoryTopicListAty activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new LoadHistoryTopicsTask(activity, true).execute();
	}
}
