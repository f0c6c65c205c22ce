/*
 * Shows a non-cancelable horizontal progress dialog, scaled 0 to 100, while a ProgressTask runs,
 * and gives subclasses a Handler to report progress and status text into it. onPreExecute shows
 * the dialog, messages posted to progressHandler become publishProgress calls that reach
 * onProgressUpdate, and onPostExecute dismisses it. The back key and the dialog button both go
 * through cancelSync, which dismisses the dialog before cancelling the task.
 */
package com.ralrazo.Control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.calendar.util.ProgressTask;

public abstract class SyncProgressBar extends ProgressTask {
	protected Context context = null;
	private ProgressDialog progressDialog = null;

	public interface IOnSync {
		public abstract void onSyncStart();

		public abstract void onSyncFinish();
	}

	public SyncProgressBar(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		// Not cancelable, so back does not just close the dialog; the key listener below routes
		// back to cancelSync so the task is cancelled as well.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean processed = false;
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					cancelSync();
					processed = true;
					break;
				// Search is consumed with no action so it cannot leave the dialog.
				case KeyEvent.KEYCODE_SEARCH:
					processed = true;
					break;
				default:
					break;
				}

				return processed;
			}

		});
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelSync();
					}
				});
		progressDialog.setMessage("正在执行同步...");
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object.
	 * Message 1 carries a done count in arg1 and a total in arg2, and message 2 carries a String
	 * status in obj.
	 */
	protected Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					if (msg.arg2 > 0) {
						// Multiplies before dividing so integer math keeps precision: arg1 3 of
						// arg2 8 gives 300 / 8 = 37. A total of zero or less reports 100 and
						// avoids dividing by zero.
						int value = msg.arg1 * 100 / msg.arg2;
						publishProgress(value);
					} else {
						publishProgress(100);
					}
					break;
				case 2:
					String msgString = (String) msg.obj;
					if (!TextUtils.isEmpty(msgString)) {
						progressDialog.setMessage(msgString);
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onPostExecute(int result) {
			try {
				// Dismisses only a dialog that is still showing; any exception here is swallowed
				// so finishing the task cannot throw.
				if (this.progressDialog != null && this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}
				return;
			} catch (Exception e) {
				return;
			}

		}

	/**
	 * 开始
	 */
	@Override
	protected void onPreExecute() {
		this.progressDialog.show();
	}

	/**
	 * 进度更新
	 *
	 * @param progress
	 */
	@Override
	protected void onProgressUpdate(int progress) {
		this.progressDialog.setProgress(progress);
	}

	private void cancelSync() {
		try {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}

			this.cancel();
		} catch (Exception e) {
			;
		}
	}
}
