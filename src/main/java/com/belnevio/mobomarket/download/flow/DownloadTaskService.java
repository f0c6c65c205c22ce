/*
 * Android service that prepares the download module when it is created. Setup covers network
 * state, paths, status counters, stale data, leftover files, the state listener and the
 * auto-install listener. The static running flag becomes true only if all of that setup succeeds,
 * and DownloadTaskHelper.startTask checks this flag before accepting work. Each start can resume
 * downloads on Wi‑Fi and re-register the install listener. Destroying the service pauses and
 * releases all downloads and clears the flags.
 */
package com.belnevio.mobomarket.download.flow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.Accessibility.helper.IntentUtils;
import com.belnevio.mobomarket.download.common.AppConfig2;
import com.belnevio.mobomarket.download.common.AutoInstaller;
import com.belnevio.mobomarket.download.common.StorageInfo;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.database.DownloadManager2;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.database.TaskStateDispatcher;
import com.belnevio.mobomarket.download.database.TaskUtil;
import com.nd.calendar.config.AppVersionUtil;

/**
 * @Description 下载模块application的服务
 */
public class DownloadTaskService extends Service{
	/**
	 * 服务是否已经在执行
	 */
	private static boolean running = false;

	/**
	 * 是否有待启动的续传
	 */
	private static boolean startPending = false;
	
	/**
	 * 是否已经初始化完毕
	 */
	private static boolean ready = false;
	
	/**
	 * 日志的标签
	 */
	private String logTag = DownloadTaskService.class.getSimpleName();
	
	/**
	 * 服务启动成功广播
	 */
	private String startSuccessAction = "download_service_start_success";
	
	private static boolean resumeRequested = false;
	
	/**
	 * 返回服务是否已经在执行
	 */
	public static boolean isRunning() {
		// DownloadTaskHelper.startTask refuses tasks with code 4 while this is false.
		return running;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(DownloadConfig.autoStartEnabled){
    		DebugLog.warn(logTag, "创建DownloadTaskService服务");
    	}
		// Set before the try block, so StorageInfo has a context even if a later setup step
		// throws.
		StorageInfo.appContext = getApplicationContext();
		try {
			/**
			 * 获取并设置网络状态
			 */
			DownloadPaths.reservedDir = TaskUtil.getNetworkType(this);
			
			/**
			 * 初始化路径
			 */
			DownloadTaskHelper.init(this, AppConfig2.calendarDir);
			
			/**
			 * 重置所有状态计数器
			 */
			DownloadManager2.getInstance().resetStatusCounts();
			
			/**
			 * 清除过期数据
			 */
			DownloadManager2.getInstance().clearTaskMap();
			
			/**
			 * 清除残余文件
			 */
			DownloadManager2.getInstance().deleteRedundantFiles();
			
			/**
			 * 设置状态监听器
			 */
			TaskStateDispatcher dispatchHandler = new TaskStateDispatcher();
			DownloadManager2.getInstance().setListener(dispatchHandler);
			
			/**
			 * 注册自动静默安装监听器
			 */
			AutoInstaller.registerInstallListener();
			// Set only when every setup step above completed without throwing.
			running = true;
			// Sent only after running is true, so receivers that react by starting tasks are not
			// rejected.
			sendBroadcast(new Intent(startSuccessAction));
		} catch (Exception e) {
			// Any setup failure is printed and uploaded, and running stays false, so startTask
			// keeps returning 4.
			e.printStackTrace();
			CrabSDK.uploadException(e);
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Resumes only when a resume is pending and Wi‑Fi is connected. The flag is cleared first
		// so later starts do not resume again.
		if (startPending && AppVersionUtil.isWifiConnected(getApplicationContext())) {
			startPending = false;
			resumeDownloads(getApplicationContext());
		}
		// Registers the listener on any start where it is missing, for example when onCreate threw
		// before reaching that step.
		if(!AutoInstaller.isInstallRegistered()){
			AutoInstaller.registerInstallListener();
		}
		resumeRequested = false;
	}
	
	/**
	 * 启动续传
	 */
	public static void resumeDownloads(final Context context) {
		// Only Wi‑Fi triggers resumeAll. On any other network, or with no network, nothing is
		// resumed.
		if (AppVersionUtil.isWifiConnected(context)) {
			DownloadManager2.getInstance().resumeAll();
		} else if (AppVersionUtil.isNetworkAvailable(context)) {
		}
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		if(DownloadConfig.autoStartEnabled){
    		DebugLog.warn(logTag, "重新绑定了DownloadTaskService服务");
    	}
	}
	
	@Override
	public void onDestroy() {
		//先将所有下载暂停,再将下载器释放
		DownloadManager2.getInstance().pauseAll();
		DownloadManager2.getInstance().clear();
		if(DownloadConfig.autoStartEnabled){
    		DebugLog.warn(logTag, "DownloadTaskService服务已关闭");
    	}
		// From here until the service is created again, DownloadTaskHelper.startTask returns 4.
		running = false;
		ready = false;
		super.onDestroy();
	}
	
	/**
	 * 安全地启动服务
	 */
	public static void startServiceSafely(Context context){
		String processName = IntentUtils.getCurrentProcessName(context);
		String packageName = context.getPackageName();
		// Starts the service only from the process named after the package, which is the app's
		// default process. Calls from other processes do nothing.
		if(packageName.equals(processName)){
			if(context == null){
				return;
			}
			Intent service = new Intent(context, DownloadTaskService.class);
			try {
				// A failure to start is printed and uploaded rather than thrown to the caller.
				context.startService(service);
			} catch (Exception e) {
				e.printStackTrace();
				CrabSDK.uploadException(e);
			}
		}
	}
}
