/*
 * Handles the report dialog for one comment. Every button closes it, and only the positive one
 * asks the server to report this comment's id, as kind "comment", for the current scene. A toast
 * then says whether the report succeeded.
 */
package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.UserRecord;

/**
 * The report-comment dialog: the positive button reports the comment to the scene server.
 */
class ReportCommentClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;
	private final UserRecord comment;

	ReportCommentClickListener(SceneDetailFragment fragment, UserRecord comment) {
		this.fragment = fragment;
		this.comment = comment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any other button only closes the dialog.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		// The scene id is read when tapped, so the report targets the scene shown at that moment.
		final String sceneId = fragment.sceneDetail.id;
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return SceneManager.getInstance().reportScene(fragment.activity, sceneId, "comment",
						String.valueOf(comment.id), new StringBuilder());
			}

			@Override
			protected void onPostExecute(Integer result) {
				// With the fragment detached, the result is dropped without a toast.
				if (fragment.getActivity() != null) {
					Toast.makeText(fragment.activity, result == 0 ? "举报成功" : "举报失败", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
