/*
 * Fetches the scenes older than the topic's saved timestamp in the background, then adds them to
 * the loader's shared list and below the shown list.
 */
package com.ralrazo.scenelib.activity.topic;

import android.os.AsyncTask;

import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * Loads the next older scenes of the topic and adds them below the list.
 */
class LoadMoreTask extends AsyncTask<Void, Void, Integer> {
	private final BaseTopicAty activity;
	private final ArrayList<SceneInfo> page = new ArrayList<SceneInfo>();

	LoadMoreTask(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Set first so TopicScrollListener starts no second load while this one runs.
		activity.isLoadingMore = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return TopicSceneLoader.load(activity, page, activity.timestamp);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Cleared even on failure, so the next scroll to the end can try again.
		activity.isLoadingMore = false;
		if (activity.isFinishing() || result != 0) {
			return;
		}
		activity.topicEntry.getScenes().addAll(page);
		activity.appendTopicList(page);
		if (!activity.hasMore) {
			activity.onNoMoreTopics();
		}
	}
}
