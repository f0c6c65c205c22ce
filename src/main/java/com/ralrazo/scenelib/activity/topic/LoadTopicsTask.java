/*
 * Fetches the topic's newest scenes (timestamp 0) in the background; on success they replace both
 * the loader's shared list and the shown list.
 */
package com.ralrazo.scenelib.activity.topic;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.SceneInfo;

import java.util.ArrayList;

/**
 * Loads the newest scenes of the topic and shows them in place of the list.
 */
class LoadTopicsTask extends AsyncTask<Void, Void, Integer> {
	private final BaseTopicAty activity;
	private final ArrayList<SceneInfo> page = new ArrayList<SceneInfo>();

	LoadTopicsTask(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return TopicSceneLoader.load(activity, page, 0);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A closing screen is left untouched, refresh spinner included.
		if (activity.isFinishing()) {
			return;
		}
		activity.setLoadingVisible(false);
		activity.pullToRefreshList.onRefreshComplete();
		// On failure the old list stays and only a network error toast shows.
		if (result != 0) {
			Toast.makeText(activity, R.string.error_no_network, Toast.LENGTH_LONG).show();
			return;
		}
		((TopicSceneLoader) activity.topicEntry).reset(page);
		activity.setTopicList(page);
		// The empty header shows only when the newest page has no scenes.
		activity.headerEmptyView.setVisibility(page.isEmpty() ? View.VISIBLE : View.GONE);
		if (!activity.hasMore) {
			activity.onNoMoreTopics();
		}
	}
}
