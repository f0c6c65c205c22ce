/*
 * Starts app downloads from a URL for UI code, guarding each start with a network check and, when
 * not on Wi-Fi, a yes/no confirmation dialog. Every path ends in startDownload, which builds an
 * AppTaskInfo with a fresh numeric id, deletes any earlier file named after the URL hash, and
 * submits the task with forced set. initService should run first, because download's Wi-Fi check
 * reads the context from EngineHelper.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.belnevio.mobomarket.download.flow.DownloadTaskHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.File;

public class DownloadHelper {
	
	/**
	 * Process-wide counter for task ids, starting at 1 and advanced once per startDownload.
	 */
	static int nextResId = 1;
	
	/**
	 * Stores the context for EngineHelper and starts the download service only if it is not
	 * already running; any exception is logged and swallowed.
	 */
	public static void initService(Context c) {
		try {
			EngineHelper.context = c;
			if (!DownloadTaskService.isRunning()) {
				DownloadTaskService.startServiceSafely(c);
			} 
		} catch (Exception e) {
			Log.e("xxx", "", e);
		}
	}
	
	/**
	 * With no network info nothing happens and no message is shown. When tihuan is true, a
	 * connection other than Wi-Fi needs the user's yes before the download starts, and no just
	 * closes the dialog. When tihuan is false, the download starts at once.
	 */
	public static void download(final String url, final Context context, boolean tihuan) {
		if (HttpToolKit.getNetworkInfo(context) != null) {
			if (tihuan) {
				if (TelephoneUtil.isWifiNetwork(EngineHelper.getContext())) {
					ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
					startDownload(url);
				} else {
					CommonAlertDialog dialog = new CommonAlertDialog(context).build();
					dialog.setTitle("确认").setMessage("当前正使用流量下载，是否继续？");
					dialog.setPositiveButton("是", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
							startDownload(url);
						}
					}).setNegativeButton("否", null).show();
				}
			} else {
				ToastUtil.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
				startDownload(url);
			}
		}
	}
	
	/**
	 * Unlike download, this reports the outcome to the listener: onCancel for no network or a no
	 * answer, and onStart just before the download begins. Wi-Fi is checked with the given
	 * context, not the stored one.
	 */
	public static void downloadWithListener(final String url, final Context context, final DownloadEventListener listener) {
		if (HttpToolKit.getNetworkInfo(context) == null)
		    listener.onCancel();
		else {
			if (TelephoneUtil.isWifiNetwork(context)) {
				listener.onStart();
				ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
				startDownload(url);
			} else {
				CommonAlertDialog dialog = new CommonAlertDialog(context).build();
				dialog.setTitle("确认").setMessage("当前正使用流量下载，是否继续？");
				dialog.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
						listener.onStart();
						startDownload(url);
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onCancel();
					}
				}).show();
			}
		}
	}

	static void startDownload(String url) {
		AppTaskInfo appTaskInfo = new AppTaskInfo();
		// The kept download engine reads the URL from packageName, keeps the id in url and
		// refuses a task without a version, as DownloadStarter gives it.
		appTaskInfo.setPackageName(url);
		// Example: on the first call version, resId and url all take 1, url as the string "1", and
		// the counter becomes 2.
		appTaskInfo.setTaskVersion(nextResId);
		appTaskInfo.setResId(nextResId);
		appTaskInfo.setUrl(String.valueOf(nextResId++));
		appTaskInfo.setName(MD5Util.md5OfString(url));
		try {
			// Any earlier file with this MD5-based name in the task's download directory is
			// deleted first; an exception here is printed and does not stop the submit below.
			String name = MD5Util.md5OfString(url) + ".apk";
			File dir = new File(appTaskInfo.getDownloadDir());
			File file = new File(dir, name);
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DownloadTaskHelper.startTask(appTaskInfo, true);
	}
	
	public static interface DownloadEventListener {
		public void onStart();
		public void onCancel();
	}

}
