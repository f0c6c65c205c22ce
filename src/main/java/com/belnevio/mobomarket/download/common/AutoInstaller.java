/*
 * Installs a downloaded app package automatically once its task reaches a particular state.
 * registerInstallListener adds installListener to the EventDispatcher singleton at most once per
 * process. The listener ignores null arguments and non-app tasks. For state 15 it installs the
 * task's file if the file exists, using the context stored in StorageInfo.
 */
package com.belnevio.mobomarket.download.common;

import com.belnevio.mobomarket.download.core.FileUtils;
import com.belnevio.mobomarket.download.helper.PackageUtil;
import com.belnevio.mobomarket.download.flow.EventDispatcher;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

import java.io.File;

public class AutoInstaller {

	/**
	 * Keeps registerInstallListener from adding the observer twice; nothing in this class resets
	 * it.
	 */
	static boolean installRegistered = false;

	/**
	 * 软件状态变化的通知，满足条件时自动安装。
	 */
	static EventDispatcher.EventObserver installListener = new EventDispatcher.EventObserver() {
		@Override
		public void onEvent(TaskInfo task, TaskState ts) {
			if (ts == null || task == null){
				return;
			}
			if (!(task instanceof AppTaskInfo)){
				return;
			}
			int state = ts.getState();
			AppTaskInfo appTask = (AppTaskInfo) task;
			Logger.debug("AutoInstall", "自动安装侦听器，接收到软件变化的通知:"+state);
			// Only state 15 leads to the install check; other states are just logged.
			switch (state) {
				case 15:
					Logger.debug("AutoInstall", "判断是否需要安装");
					installIfVerified(appTask.getUrl(), task.getFile());
					break;
			}
		}
	};
	
	private static void installIfVerified(String appUrl, File fileName) {
		if(FileUtils.fileExists(fileName)){
			// Needs StorageInfo.appContext to be set, as DownloadStarter.initAndStartService does.
			PackageUtil.installApk(StorageInfo.getAppContext(), fileName);
		}
	}
	
	public static boolean isInstallRegistered(){
		return installRegistered;
	}
	
	/**
	 * 注册安装监听器
	 */
	public static void registerInstallListener(){
		if (!installRegistered){
			installRegistered = true;
			EventDispatcher.getInstance().addObserver(100,
					installListener);
		}
	}
}
