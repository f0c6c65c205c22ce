/*
 * Validates a TaskInfo and submits it to TaskMgr, and fills the global Enviroment settings from a
 * context and root path.
 */
package com.belnevio.mobomarket.download.flow;

import android.content.Context;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.mgr.TaskUtil;

public class TaskHelper {
	private static String TAG = TaskHelper.class.getSimpleName();

	public interface IResult<V> {
	}

	/**
	 * The checks run in order and return the first failing code: 4 if DownloadTaskService is not
	 * running, -10 for a null info, -15 for an empty URL. Otherwise the method returns
	 * TaskMgr.createAndSubmit's code. So a null info while the service is stopped yields 4, not
	 * -10.
	 */
	public static int startTask(TaskInfo info, boolean forced) {
		if (!DownloadTaskService.isRunning()) {
			return 4;
		} else if (info == null) {
			return -10;
		} else if (TextUtils.isEmpty(info.getUrl())) {
			return -15;
		}
		return TaskMgr.getInstance().createAndSubmit(info, forced);
	}

	public static class TaskExtra {
		public boolean enabled = true;
		public boolean silent = false;
		public int priority = 0;
		private String label = "";
	}

	/**
	 * Enviroment.extraDir receives the network type reported by TaskUtil; the root path and the
	 * context are stored next.
	 */
	public static void init(Context c, String rootPath) {
		Enviroment.extraDir = TaskUtil.getNetworkType(c);
		Enviroment.setRootPath(rootPath);
		Enviroment.setAppContext(c);
	}

}
