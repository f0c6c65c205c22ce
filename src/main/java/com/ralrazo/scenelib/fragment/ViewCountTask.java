package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

/**
 * Shows how often the scene was seen: the count the details gave for its picture, or the list's
 * count until the details are in.
 */
class ViewCountTask extends AsyncTask<Void, Void, Integer> {
	private final SceneDetailFragment fragment;

	ViewCountTask(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (fragment.sceneDetail != null && fragment.sceneDetail.photos != null) {
			return fragment.sceneDetail.photos[0].seeNum;
		}
		return fragment.sceneInfo.see;
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (fragment.getActivity() != null) {
			fragment.viewCountText.setText(String.format(fragment.getString(2131362641), count));
		}
	}
}
