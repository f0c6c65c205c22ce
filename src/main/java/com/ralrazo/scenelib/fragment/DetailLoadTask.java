/*
 * Fetches in doInBackground, writing the detail into the fragment's shared sceneDetail and the
 * comments into a private FriendGroup, then binds the results in onPostExecute. The comment page
 * is requested only when the detail call returned 0 and brought photos, using the first photo's
 * id. onPostExecute stops early if the fragment is detached or the task is cancelled. On failure
 * it only ends loading and may show a message. On success it fills the header views, sets the
 * comment mode and the comment fragment's scene only for the current page, and then fills the
 * comment tab.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneStats;

/**
 * Loads a scene's details and its first page of comments from the scene server, then shows them:
 * text, author, counts, weather and mask, the comment input the scene allows, and the comments.
 */
class DetailLoadTask extends AsyncTask<Void, Void, Integer> {
	/** Comments asked for at a time. */
	static final int PAGE_SIZE = 20;

	private final SceneDetailFragment fragment;
	/**
	 * Filled on the worker thread and read only in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	private final SceneStats.FriendGroup comments = new SceneStats.FriendGroup();

	DetailLoadTask(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		StringBuilder result = new StringBuilder();
		SceneDetail detail = fragment.sceneDetail;
		int ret = SceneManager.getInstance().loadSceneDetail(fragment.activity, detail, fragment.sceneInfo.id, result);
		if (ret == 0 && detail.photos != null) {
			// Only the detail's code is returned, so the page is still shown when loading the
			// comments fails.
			SceneManager.getInstance().loadComments(fragment.activity, comments, detail.id, detail.photos[0].id,
					null, 0, PAGE_SIZE, result);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (fragment.getActivity() == null || isCancelled()) {
			return;
		}
		SceneDetail detail = fragment.sceneDetail;
		// Missing photos count as a failure even with code 0, because the lines below index
		// photos[0].
		if (result != 0 || detail.photos == null) {
			fragment.setLoading(false);
			// A failure other than a plain HTTP status carries the text to show.
			if (result > 0x7f000000) {
				Toast.makeText(fragment.activity, result, Toast.LENGTH_LONG).show();
			}
			return;
		}
		fragment.titleText.setText(detail.desc);
		fragment.subtitleText.setText(detail.desc);
		fragment.updateAuthorInfo();
		SceneDetailFragment.callUpdateLikeCount(fragment, detail.favor_num);
		SceneDetailFragment.callUpdateCommentCount(fragment, detail.comments);
		// The like icon is disabled when the first photo is already liked.
		fragment.likeButtonIcon.setEnabled(!detail.photos[0].favored);
		fragment.shareButton.setEnabled(true);
		SceneDetailFragment.callShowWeather(fragment, detail.weather_stat == 1, detail.weatherJson);
		fragment.bindWeatherMask();
		fragment.contentView.setVisibility(View.VISIBLE);
		if (detail.topicInfo != null) {
			// The topic view is looked up in the header and may be absent; without it the topic is
			// simply not shown.
			View topicView = fragment.headerView.findViewById(2131166649);
			if (topicView != null) {
				if (topicView instanceof TextView) {
					((TextView) topicView).setText("#" + detail.topicInfo.title + "#");
				}
				topicView.setVisibility(View.VISIBLE);
				// The fragment is the click listener, so a tap on the topic goes through its own
				// onClick.
				topicView.setOnClickListener(fragment);
			}
		}
		// Only the page currently shown changes the comment input and the comment fragment's
		// scene, so a page that finishes loading while not current leaves them alone.
		if (fragment.isCurrentFragment()) {
			if (fragment.isPublicScene()) {
				fragment.applyPublicCommentMode();
			} else {
				fragment.applyPrivateCommentMode();
			}
			fragment.commentFragment.setScene(detail.id, detail.photos[0].id);
		}
		fragment.commentAdapter.setItems(comments.items);
		fragment.showCommentTab();
	}
}
