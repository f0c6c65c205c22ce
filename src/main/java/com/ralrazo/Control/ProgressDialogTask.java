/*
 * Base for BackgroundTask subclasses that show a horizontal 0–100 progress dialog while they run.
 * onPreExecute shows the dialog, onProgressUpdate sets its value, and onPostExecute dismisses it.
 * progressHandler turns messages into publishProgress calls or new dialog text. Back or the dialog
 * button dismisses the dialog and calls cancel().
 */
package com.ralrazo.Control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.calendar.util.BackgroundTask;

public abstract class ProgressDialogTask extends BackgroundTask {
	protected Context context;
	private ProgressDialog progressDialog;

	/**
	 * new Handler() binds to the constructing thread's Looper, so the task must be created on a
	 * thread that has one.
	 */
	protected Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					// Message 1 carries arg1 done out of arg2 total; for example, 3 of 8 gives
					// 300/8 = 37 by integer division. A total of 0 or less reports 100 instead of
					// dividing by zero. Message 2 carries new dialog text in obj.
					if (msg.arg2 > 0) {
						int percent = msg.arg1 * 100 / msg.arg2;
						publishProgress(percent);
					} else {
						publishProgress(100);
					}
					break;
				case 2:
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message)) {
						progressDialog.setMessage(message);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public ProgressDialogTask(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		// With cancelable false the dialog does not close on Back by itself; the key listener
		// below turns Back into cancelSync and swallows Search.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					cancelSync();
					return true;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				default:
					return false;
				}
			}
		});
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		// The dialog's button also routes to cancelSync.
		progressDialog.setButton(
				"",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cancelSync();
					}
				});
		progressDialog.setMessage("正在执行同步...");
	}

	@Override
	protected void onPostExecute(int result) {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			/* 忽略外部因素引起的错误 */
		}
	}

	@Override
	protected void onPreExecute() {
		// Must run on the UI thread, which BackgroundTask is expected to use for this callback.
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(int value) {
		progressDialog.setProgress(value);
	};

	/**
	 * Dismisses the dialog first, then calls cancel(); exceptions from either step are dropped.
	 */
	private void cancelSync() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			cancel();
		} catch (Exception e) {
		}
	}

	public interface ProgressCallback {
		public void onStart();

		public void onFinish();
	}
}
