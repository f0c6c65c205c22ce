/*
 * Checks a task before handing it to the download manager, and sets up download paths and the app
 * context.
 */
package com.belnevio.mobomarket.download.flow;

import android.content.Context;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.database.DownloadManager2;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.database.TaskUtil;
import com.belnevio.mobomarket.download.model.TaskInfo;

public class DownloadTaskHelper{
	private static String TAG = DownloadTaskHelper.class.getSimpleName();
	/**
	 * Returns 4 while the service is not running, -10 for a null task and -15 for an empty package
	 * name. Otherwise it returns whatever code the manager's startTask gives.
	 */
	public static int startTask(TaskInfo taskInfo, boolean ignoreReserved) {
		if (!DownloadTaskService.isRunning()) {
			return 4;
		}
		if (taskInfo == null) {
			return -10;
		}
		if (TextUtils.isEmpty(taskInfo.getPackageName())) {
			return -15;
		}
		return DownloadManager2.getInstance().startTask(taskInfo, ignoreReserved);
	}

	public static void init(Context context, String calendarDir) {
		// Stores the network type into DownloadPaths.reservedDir before the paths are set up from
		// the given directory.
		DownloadPaths.reservedDir = TaskUtil.getNetworkType(context);
		DownloadPaths.init(calendarDir);
		DownloadPaths.setAppContext(context);
	}
}
