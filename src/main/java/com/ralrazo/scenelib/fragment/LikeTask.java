/*
 * Sends a like for the scene's first photo in the background, after the page already shows it. A
 * nonzero result undoes it: the favored flag is cleared, favor_num drops by one, the count is
 * redrawn and the like button works again.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneDetail;

/**
 * Sends the like the page already shows. When the server refuses it, the like is taken back.
 */
class LikeTask extends AsyncTask<Void, Void, Integer> {
	private final SceneDetailFragment fragment;

	LikeTask(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		SceneDetail detail = fragment.sceneDetail;
		// There is no null check here, so sceneDetail and its photos must be loaded before this
		// task starts.
		return SceneManager.getInstance().favorPhoto(fragment.activity, detail.id, detail.photos[0].id, true,
				new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0 || fragment.getActivity() == null) {
			return;
		}
		SceneDetail detail = fragment.sceneDetail;
		detail.photos[0].favored = false;
		detail.favor_num -= 1;
		SceneDetailFragment.callUpdateLikeCount(fragment, detail.favor_num);
		fragment.likeButtonIcon.setEnabled(true);
		// Only results above this bound get a toast, and the int goes to the makeText overload
		// that takes a string resource id.
		if (result > 0x7f000000) {
			Toast.makeText(fragment.activity, result, Toast.LENGTH_LONG).show();
		}
	}
}
