/*
 * Calls SceneManager.deleteComment off the main thread. On the main thread it then updates the
 * fragment's adapter, comment count and list, but only when the call returned 0 and the fragment
 * is still attached.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.scenelib.adapter.ListType;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.UserRecord;

/**
 * Deletes one of the user's comments on the server, then from the comment tab and its count.
 */
class DeleteCommentTask extends AsyncTask<Void, Void, Integer> {
	private final SceneDetailFragment fragment;
	private final UserRecord comment;

	DeleteCommentTask(SceneDetailFragment fragment, UserRecord comment) {
		this.fragment = fragment;
		this.comment = comment;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return SceneManager.getInstance().deleteComment(fragment.activity, comment.id, new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (result == 0) {
			fragment.commentAdapter.removeItem(comment);
			// The clamp keeps a count that is already 0 at 0.
			fragment.sceneDetail.comments = Math.max(0, fragment.sceneDetail.comments - 1);
			SceneDetailFragment.callUpdateCommentCount(fragment, fragment.sceneDetail.comments);
			// Tells the switcher the comment list changed, so the shown list is refreshed.
			fragment.listAdapterSwitcher.notifyListChanged(ListType.COMMENT);
		} else if (result > 0x7f000000) {
			// Any code above 0x7f000000 goes to the Toast overload that takes a string resource
			// id, the range where app resource ids lie.
			Toast.makeText(fragment.activity, result, Toast.LENGTH_LONG).show();
		}
	}
}
