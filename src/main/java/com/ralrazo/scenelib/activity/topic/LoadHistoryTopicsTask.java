package com.ralrazo.scenelib.activity.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.scenelib.data.SceneDataParser;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.ArrayList;

/**
 * A page of past topics (GET /topics/list) after the last one shown, or from the newest when the
 * list is refreshed; an empty page ends the paging.
 */
class LoadHistoryTopicsTask extends AsyncTask<Void, Void, Integer> {
	private static final int PAGE_SIZE = 20;

	private final SceneHistoryTopicListAty activity;
	private final Context context;
	private final boolean refresh;
	private final long preTimestamp;
	private final int uploadType;
	private final ArrayList<TopicInfo> page = new ArrayList<TopicInfo>();

	LoadHistoryTopicsTask(SceneHistoryTopicListAty activity) {
		this(activity, false);
	}

	LoadHistoryTopicsTask(SceneHistoryTopicListAty activity, boolean refresh) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.refresh = refresh;
		int count = activity.topicAdapter.getCount();
		preTimestamp = refresh || count == 0 ? 0 : activity.topicAdapter.getTopic(count - 1).createTime;
		// The post screen picks among the topics that take posts.
		uploadType = activity.fromScenePost ? 1 : 0;
	}

	@Override
	protected void onPreExecute() {
		activity.isLoadingMore = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return SceneDataParser.getInstance().loadTopicList(context, page, preTimestamp, PAGE_SIZE, uploadType,
				new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.isLoadingMore = false;
		activity.setLoadingVisible(false);
		activity.topicListView.onRefreshComplete();
		if (result != 0) {
			return;
		}
		if (refresh) {
			activity.topicAdapter.clear();
		}
		activity.topicAdapter.addTopics(page);
		activity.topicAdapter.notifyDataSetChanged();
		activity.hasMore = !page.isEmpty();
	}
}
