/*
 * Installs a downloaded APK when an app task reports state value 15, through a static listener
 * subscribed to Event under action flag 100. register subscribes the listener at most once per
 * process, guarded by the registered flag. The listener ignores tasks that are not AppTaskInfo and
 * calls that carry no state.
 */
package com.belnevio.mobomarket.download.helper;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.flow.Event;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;

/**
 * 自动安装助手
 */
public class AutoInstall {
	/**
	 * 是否已经注册自动安装
	 */
	static boolean registered = false;

	/**
	 * 下载完成后进行安装
	 */
	static Event.IDownTaskStateChanged listener = new Event.IDownTaskStateChanged() {
		@Override
		public void onTaskStateChanged(TaskInfo taskInfo, TaskState taskState) {
			// Only AppTaskInfo tasks with both values present reach the switch; any state other
			// than 15 is logged and then ignored.
			if (taskState != null && taskInfo != null
					&& taskInfo instanceof AppTaskInfo) {
				int state = taskState.value();
				AppTaskInfo appTaskInfo = (AppTaskInfo) taskInfo;
				LogUtil.debug("AutoInstall", "自动安装侦听器，接收到软件变化的通知:" + state);
				switch (state) {
				case 15:
					LogUtil.debug("AutoInstall", "判断是否需要安装");
					installApk(appTaskInfo.getPackageName(), taskInfo.getFileName());
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 安装软件
	 * 
	 * @param file
	 *            安装文件
	 */
	private static void installApk(String packageName, File file) {
		// Nothing is installed if the file is missing; the install uses the context stored in
		// EngineHelper.
		if (FileUtils.fileExists(file)) {
			PackageUtil.installApk(EngineHelper.getContext(), file);
		}
	}

	public static boolean isRegistered() {
		return registered;
	}

	public static void register() {
		if (!registered) {
			registered = true;
			// The static listener field keeps a strong reference, so Event's weak reference to it
			// is never cleared and never pruned.
			Event.getInstance().addObserver(100, listener);
		}
	}
}
