/*
 * Fetches, off the UI thread, the first page of users who liked the scene's first photo. Back on
 * the UI thread it adds them to the like adapter and marks the like list changed. Any failure
 * clears the adapter's loadStarted flag instead.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

import com.ralrazo.scenelib.adapter.ListType;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.PhotoUser;
import com.ralrazo.scenelib.model.SceneDetail;

import java.util.ArrayList;

/**
 * Loads the users who liked the scene's picture into the like tab.
 */
class LikeListLoadTask extends AsyncTask<Void, Void, Integer> {
	private final SceneDetailFragment fragment;
	/**
	 * Filled by loadFavorUsers in the background and read only in onPostExecute.
	 */
	private final ArrayList<PhotoUser> users = new ArrayList<PhotoUser>();

	LikeListLoadTask(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		SceneDetail detail = fragment.sceneDetail;
		// Details not loaded yet give -1, which takes the failure path below and resets
		// loadStarted.
		if (detail == null || detail.photos == null) {
			return -1;
		}
		return SceneManager.getInstance().loadFavorUsers(fragment.activity, users, detail.id, detail.photos[0].id,
				null, 0, DetailLoadTask.PAGE_SIZE, new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The fragment is detached, so its views and adapter are no longer touched.
		if (fragment.getActivity() == null) {
			return;
		}
		if (result == 0) {
			fragment.likeAdapter.addItems(users);
			fragment.listAdapterSwitcher.notifyListChanged(ListType.LIKE);
		} else {
			// Lets the next visit to the tab try again.
			fragment.likeAdapter.loadStarted = false;
		}
	}
}
