package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

import com.ralrazo.scenelib.adapter.ListType;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.model.UserRecord;

/**
 * Loads the page of comments older than the last one shown and adds it to the comment tab.
 */
class OwnPostsTask extends AsyncTask<Void, Void, Integer> {
	private final SceneDetailFragment fragment;
	private final SceneStats.FriendGroup comments = new SceneStats.FriendGroup();

	OwnPostsTask(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		SceneDetail detail = fragment.sceneDetail;
		int count = fragment.commentAdapter.getCount();
		if (detail == null || detail.photos == null || count == 0 || count >= detail.comments) {
			return -1;
		}
		UserRecord last = fragment.commentAdapter.getItemAt(count - 1);
		// Comment times are kept in milliseconds and asked for in seconds.
		return SceneManager.getInstance().loadComments(fragment.activity, comments, detail.id, detail.photos[0].id,
				String.valueOf(last.id), last.create_time / 1000L, DetailLoadTask.PAGE_SIZE, new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0 && fragment.getActivity() != null) {
			fragment.commentAdapter.addItems(comments.items);
			fragment.listAdapterSwitcher.notifyListChanged(ListType.COMMENT);
		}
	}
}
