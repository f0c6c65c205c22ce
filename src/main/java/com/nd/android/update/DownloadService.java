package com.nd.android.update;

import android.content.Context;

/**
 * Starts the download of a task on its own thread with DownloadModule, which shows its progress in a notification;
 * a finished download is handed to DownloadHandler, which offers to install it.
 */
public class DownloadService {

	public static boolean startDownload(Context context, UpdateTaskInfo task) {
		if (context == null || task == null || task.url == null) {
			return false;
		}
		final DownloadModule module = new DownloadModule(context.getApplicationContext());
		final DownloadHandler handler = new DownloadHandler();
		handler.owner = module;
		module.setAppName(task.title);
		module.setUrl(task.url);
		module.setDirName(task.dir);
		module.setFileName(task.fileName);
		module.setNotificationId(task.notifyId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (module.download(null)) {
					handler.sendEmptyMessage(0);
				}
			}
		}, "download-" + task.notifyId).start();
		return true;
	}
}
