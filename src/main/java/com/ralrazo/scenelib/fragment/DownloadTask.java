package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

/**
 * Stand-in for the ad layer's download report of an ad page: ads serve no ad here, so there is no
 * ad server to tell and nothing is sent.
 */
class DownloadTask extends AsyncTask<Void, Void, Void> {
	private final SceneAdSoftDownloadFragment fragment;

	DownloadTask(SceneAdSoftDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
