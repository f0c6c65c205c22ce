package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

/**
 * Stand-in for the ad layer's view report of an ad page: ads serve no ad here, so there is no ad
 * server to tell and nothing is sent.
 */
class RecordViewTask extends AsyncTask<Void, Void, Void> {
	private final SceneBaseAdFragment fragment;

	RecordViewTask(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
