package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.scenelib.data.SceneManager;

/**
 * The author who reports their own scene is asked to delete it instead; the positive button
 * deletes it on the server and closes the detail page.
 */
class ReportClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;

	ReportClickListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		final String sceneId = fragment.sceneInfo.id;
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return SceneManager.getInstance().deleteScene(fragment.activity, sceneId, new StringBuilder());
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (fragment.activity == null || fragment.isDetached()) {
					return;
				}
				if (result == 0) {
					fragment.activity.finish();
				} else {
					Toast.makeText(fragment.activity, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
