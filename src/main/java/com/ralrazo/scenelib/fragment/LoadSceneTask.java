package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneDetail;

/**
 * Loads an ad page's scene from the scene server and shows what it carries. A scene there has no
 * ad info, so the page then shows just its picture.
 */
class LoadSceneTask extends AsyncTask<Void, Void, Integer> {
	private final SceneBaseAdFragment fragment;
	private final SceneDetail detail = new SceneDetail();

	LoadSceneTask(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.showLoading(true);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return SceneManager.getInstance().loadSceneDetail(fragment.activity, detail, fragment.sceneInfo.id,
				new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (fragment.getActivity() == null || isCancelled()) {
			return;
		}
		fragment.showLoading(false);
		if (result == 0) {
			fragment.adData = detail;
			fragment.bindContent();
		}
	}
}
