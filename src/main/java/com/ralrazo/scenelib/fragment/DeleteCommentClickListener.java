/*
 * Holds the comment picked in the dialog. On any button it closes the dialog, and it starts the
 * delete only for the positive button.
 */
package com.ralrazo.scenelib.fragment;

import android.content.DialogInterface;

import com.ralrazo.scenelib.model.UserRecord;

/**
 * The delete-comment dialog: the positive button deletes the comment.
 */
class DeleteCommentClickListener implements DialogInterface.OnClickListener {
	private final SceneDetailFragment fragment;
	private final UserRecord comment;

	DeleteCommentClickListener(SceneDetailFragment fragment, UserRecord comment) {
		this.fragment = fragment;
		this.comment = comment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SceneDetailFragment.callDeleteComment(fragment, comment);
		}
	}
}
