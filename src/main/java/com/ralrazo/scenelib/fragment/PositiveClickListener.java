/*
 * Handles yes on the comment-setting dialog by flipping the current setting and sending it to the
 * server off the UI thread. Only on success does it store the new value in sceneDetail, update the
 * follow button and switch the page to public or private comment mode.
 */
package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralrazo.common.AccountManager;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.util.SceneMessageType;

/**
 * The dialog of the follow button: yes switches whether others may comment (the author's comment
 * switch on the scene server) and the page follows the new setting.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;

	PositiveClickListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The value sent is the opposite of the current state, so a public scene sends 0 and any
		// other sends 1. It is fixed at tap time for the inner task.
		final int commentOn = fragment.isPublicScene() ? 0 : 1;
		// The uid is read on the UI thread before the task starts.
		final long uid = AccountManager.getInstance(fragment.activity).getUid();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return SceneManager.getInstance().setCommentSwitch(fragment.activity, uid,
						SceneMessageType.SwitchType.allow_comment, commentOn, new StringBuilder());
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0 || fragment.getActivity() == null) {
					return;
				}
				fragment.sceneDetail.c_comment_on = commentOn;
				// The button is selected exactly when commentOn is 0.
				fragment.followButton.setSelected(commentOn != 1);
				if (fragment.isPublicScene()) {
					fragment.applyPublicCommentMode();
				} else {
					fragment.applyPrivateCommentMode();
				}
			}
		}.execute();
	}
}
