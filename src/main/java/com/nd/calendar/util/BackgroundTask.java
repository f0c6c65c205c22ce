package com.nd.calendar.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Work run on a background thread: onPreExecute and onPostExecute (with the result of
 * doInBackground) run on the main thread, as do the progress updates published meanwhile.
 * Nothing is delivered after cancel().
 */
public abstract class BackgroundTask {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	protected abstract void onPreExecute();

	protected abstract int doInBackground();

	protected abstract void onPostExecute(int result);

	protected abstract void onProgressUpdate(int progress);

	/** Starts the task; call on the main thread. */
	public void execute() {
		cancelled = false;
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int result = doInBackground();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		}, getClass().getSimpleName()).start();
	}

	protected void publishProgress(final int progress) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onProgressUpdate(progress);
				}
			}
		});
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
