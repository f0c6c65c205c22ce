/*
 * Uploads a scene off the main thread and reports how it went. upload starts a PostTask, which
 * registers the Uploading with GlobalData, asks ScenePro to upload it for the current login uid,
 * then unregisters it, shows a toast and broadcasts either a refresh or a failure action.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.Uploading;

public class PostController {
	private Context context;

	/**
	 * Created lazily on the first call without synchronization, and the first Context passed is
	 * kept for every later upload.
	 */
	private static PostController instance;

	private PostController(Context context) {
		this.context = context;
	}

	public static PostController getInstance(Context context) {
		if (instance == null) {
			instance = new PostController(context);
		}
		return instance;
	}

	/**
	 * Each call starts its own task, so several uploads can run at the same time.
	 */
	public void upload(Uploading uploading) {
		new PostTask(uploading).execute();
	}

	private class PostTask extends AsyncTask<Void, Void, Integer> {

		Uploading uploading;
		StringBuilder errorMessage = new StringBuilder();

		public PostTask(Uploading uploading) {
			this.uploading = uploading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			GlobalData.getInstance().addUploading(context, uploading);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return ScenePro.getInstance().uploadScene(context, LoginSdk.getCurrentUid(), uploading, errorMessage);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			GlobalData.getInstance().removeUploading(context, uploading);
			// Zero from uploadScene means success. A result equal to the photo-failed string
			// resource id gets its own toast, and every other nonzero value only leads to the
			// failure broadcast below.
			if (result == 0) {
				ToastUtil.makeText(context, R.string.scene_post_success, Toast.LENGTH_SHORT).show();
			}
			if (result == R.string.scene_upload_photo_failed) {
				ToastUtil.makeText(context, R.string.scene_upload_photo_failed, Toast.LENGTH_SHORT).show();
			}

			if (result != 0) {
				Analytics.submitEvent(context, 180504);
				Intent intent = new Intent("com.ralrazo.scene.falied");
				context.sendBroadcast(intent);
			} else {
				Analytics.submitEvent(context, 180503);
				// The Uploading is marked finished only on success, before the refresh broadcast
				// is sent.
				uploading.isFinished = true;
				Intent intent = new Intent("com.ralrazo.scene.refresh");
				context.sendBroadcast(intent);
			}
		}
	}
}
