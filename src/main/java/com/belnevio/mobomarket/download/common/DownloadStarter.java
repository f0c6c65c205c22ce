/*
 * Starts the background download service and queues app downloads by package name. Both download
 * entry points stop early without an active network. Off Wi-Fi they may ask for confirmation in a
 * dialog, then show a toast and call startDownloadTask. startDownloadTask builds an AppTaskInfo,
 * deletes any earlier file of the same name and hands the task to DownloadTaskHelper.
 * initAndStartService should run first, because it stores the context that downloadWithPrompt's
 * Wi-Fi check and AutoInstaller read from StorageInfo.
 */
package com.belnevio.mobomarket.download.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalveDex.commonDialog.CommonAlertDialog;
import com.belnevio.mobomarket.download.flow.DownloadTaskHelper;
import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.File;

public class DownloadStarter {
	
	/**
	 * 启动Service
	 */
	public static void initAndStartService(Context context) {
		try {
			// Stored before the service start, so StorageInfo.getAppContext works even if starting
			// the service throws; such errors are only logged.
			StorageInfo.appContext = context;
			final Context serviceContext = context;
			if (!DownloadTaskService.isRunning()) {
				DownloadTaskService.startServiceSafely(serviceContext);
			}
		} catch (Exception e) {
			Log.e("xxx", e.toString());
		}
	}
	
	/**
	 * Besides the dialog choices, downloadWithCallback also calls onCancel when there is no active
	 * network.
	 */
	public interface DownloadPromptCallback{
		public void onContinue();//没有提示或者用户选择是时
		public void onCancel();//用户选择否时
	}
	
	/**
	 * 开始下载；需要时在移动网络下先弹出确认框
	 */
	public static void downloadWithPrompt(String packageName,final Context context, boolean promptForMobileNetwork){
		final String pkg = packageName;
		// Without an active network this returns with no message and no download.
		if(HttpToolKit.getActiveNetworkInfo(context) == null) {
			return;
		}
		if(promptForMobileNetwork) {
			// Uses the stored app context, not the context argument, so initAndStartService must
			// have run before this branch.
			if(!AppVersionUtil.isWifiConnected(StorageInfo.getAppContext())) {
				// The negative button has no listener here, so declining starts no download.
				CommonAlertDialog dialog = new CommonAlertDialog(context).build();
				dialog.setTitle("确认").setMessage("当前正使用流量下载，是否继续？");
				dialog.setPositiveButton("是",new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
						startDownloadTask(pkg);
					}
				}).setNegativeButton("否",null).show();			
			} else {
				Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
				startDownloadTask(pkg);
			}

		} else {
			Toast.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
			startDownloadTask(pkg);
		}
	}
	
	public static void downloadWithCallback(String packageName,final Context context, final DownloadPromptCallback callback) {
		final String pkg = packageName;
		if(HttpToolKit.getActiveNetworkInfo(context) == null) {
			// Unlike downloadWithPrompt, the caller is told through onCancel when there is no
			// network.
			callback.onCancel();
			return;
		}
		// Wi-Fi is checked unconditionally here; this method has no flag to skip the prompt.
		if(!AppVersionUtil.isWifiConnected(context)) {
			CommonAlertDialog dialog = new CommonAlertDialog(context).build();
			dialog.setTitle("确认").setMessage("当前正使用流量下载，是否继续？");
			dialog.setPositiveButton("是",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
					// onContinue is called before the task is queued.
					callback.onContinue();
					startDownloadTask(pkg);
				}
			}).setNegativeButton("否",new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onCancel();
				}
			}).show();
		
		} else {
			callback.onContinue();
			Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
			startDownloadTask(pkg);
		}
	}
	
	/**
	 * Process-wide counter that starts at 1 and restarts with the process. Each task takes the
	 * current value, then increments it: the first call gets task version 1 and URL "1", the
	 * second 2 and "2".
	 */
	static int nextTaskId = 1;
	
	static void startDownloadTask(String packageName) {
		AppTaskInfo appTaskInfo = new AppTaskInfo();
        appTaskInfo.setPackageName(packageName);
        appTaskInfo.setTaskVersion(nextTaskId);
        appTaskInfo.setUrl(String.valueOf(nextTaskId++));
        // The task name is the hex MD5 of the package name; the same digest plus ".apk" names the
        // file deleted below.
        appTaskInfo.setName(Md5Util.md5OfString(packageName));
        try {
            String fileNameString = Md5Util.md5OfString(packageName)+".apk";
            File downloadedApp = new File(appTaskInfo.getDownloadDir(),fileNameString);
            // Deletes any earlier download of this package in the task's download directory.
            // Exceptions are printed and the task is still started.
            if(downloadedApp != null && downloadedApp.exists()){
            	downloadedApp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadTaskHelper.startTask(appTaskInfo, true);
	}
}
