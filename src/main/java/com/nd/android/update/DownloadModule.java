/*
 * Downloads a file over HTTP into a directory on the SD card and reports progress through a
 * custom-layout status-bar notification and an optional weakly held listener. Setters supply url,
 * directory, file name, display name and notification id before download is called. download then
 * runs prepareDownload, createTargetFile and fetchFile in order on the calling thread and ends by
 * showing success or failure in the notification. Bytes go to a sibling ".temp" file that is
 * renamed over the target only after the stream ends. downloadRunnable and DownloadHandler share
 * targetFile, context and contentPendingIntent to run the same fetch and hand completion back to
 * the main thread.
 */
package com.nd.android.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 此类是升级提示模块的软件更新apk下载模块
 */
public class DownloadModule {
	/**
	 * Package-private so DownloadHandler can start the installer with it.
	 */
	Context context;
	/**
	 * Receives the success or failure message posted by downloadRunnable.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler;
	private String url;
	private String appName = null;
	private String fileName;
	private String dirName = null;
	private int initialProgress = 0;
	/**
	 * One id is used for every show and cancel, so each update replaces the same notification.
	 */
	private int notificationId = 0;
	private File dirFile = null;
	/**
	 * Set by prepareDownload; downloadRunnable and DownloadHandler read it, so prepareDownload
	 * must run first.
	 */
	File targetFile = null;
	private Notification notification = null;
	private NotificationHelper notificationHelper;
	private Intent notificationIntent = null;
	PendingIntent contentPendingIntent = null;
	/**
	 * Held weakly so the module does not keep the listener alive; once collected, progress is
	 * silently dropped.
	 */
	private WeakReference<IProgressListener> progressListener;
	private boolean showNotification = true;// 是否显示通知栏
	private boolean skipIfExists = false;
	private String version = null;
	private int iconId = 0;

	public DownloadModule(Context context) {
		this.context = context;
	}

	/**
	 * Lazily recreates the helper, including after release; finishNotification does not use this
	 * path, so it stays silent after release.
	 */
	private NotificationHelper getNotificationHelper(Context context) {
		if (notificationHelper == null) {
			notificationHelper = new NotificationHelper(context);
		}
		return notificationHelper;
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setInitialProgress(int initialProgress) {
		this.initialProgress = initialProgress;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	/** Version of the file being fetched (skin downloads); the module keeps it with the task. */
	public void setVersion(String version) {
		this.version = version;
	}

	/** Small icon of the progress notification; 0 keeps the app's own. */
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	/** Lets go of the listener and the notification helper once the caller is done. */
	public void release() {
		progressListener = null;
		notificationHelper = null;
	}

	public void setProgressListener(IProgressListener listener) {
		progressListener = new WeakReference<IProgressListener>(listener);
	}

	void notifyProgress(int progress) {
		if (progressListener == null) {
			return;
		}
		IProgressListener listener = progressListener.get();
		if (listener == null) {
			return;
		}
		listener.onProgress(progress);
	}

	/**
	 * 开始下载
	 */
	public boolean download(PendingIntent intent) {
		// Returns true only when fetchFile wrote at least one byte; the passed intent becomes the
		// tap action on success if it is not null.
		boolean result = false;
		if (prepareDownload()) {
			if (createTargetFile()) {
				try {
					if (0 < fetchFile(url, targetFile)) {
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every path, so the notification always leaves its progress state.
		finishNotification(result, intent);
		return result;
	}

	private boolean prepareDownload() {
		boolean result = true;
		String sdcardPath = FileHelp.getSdCardPath();
		// An empty path is treated as no SD card.
		if (sdcardPath.length() > 0) {
			// dirName and fileName must be set here; the File constructor rejects a null child.
			dirFile = new File(sdcardPath, dirName);
			targetFile = new File(dirFile.getPath(), fileName);
			if (showNotification) {
				// 创建notificationIntent
				notificationIntent = new Intent(context, UIMainActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 with FLAG_UPDATE_CURRENT reuses and refreshes any earlier
				// main-activity intent.
				contentPendingIntent = PendingIntent.getActivity(context, 1,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// 创建正在通知的通知
				notification = getNotificationHelper(context)
						.buildNotification(iconId != 0 ? iconId : R.drawable.icon_small, appName + " 开始下载", System.currentTimeMillis())
						.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).build();
				// showProgressNotification and finishNotification write into this layout, so it
				// must be attached first.
				notification.contentView = new RemoteViews(context.getPackageName(),
						R.layout.notification);
				showProgressNotification();
			}
		} else {
			if (showNotification) {
				ToastUtil.makeText(context, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
			}
			result = false;
		}
		return result;
	}

	/**
	 * True when the directory and file exist or were created; false on an exception or the skip
	 * rule below.
	 */
	private boolean createTargetFile() {
		boolean result = false;
		try {
			if (!dirFile.exists()) {
				// 创建文件夹
				dirFile.mkdirs();
			}
			if (!targetFile.exists()) {
				// 创建文件
				targetFile.createNewFile();
			} else {
				// With skipIfExists set and a non-empty file present, false is returned, so
				// download shows the failure text without fetching.
				if (skipIfExists && targetFile.length() > 0) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Needs owner, message and handler set and targetFile already built by prepareDownload; one
	 * Message carries what 0 on success or 1 on failure.
	 */
	class downloadRunnable implements Runnable {
		Message message;
		DownloadModule owner;

		@Override
		public void run() {
			message.what = 0;
			if (owner.createTargetFile()) {
				try {
					if (0 < owner.fetchFile(owner.url, owner.targetFile)) {
						owner.handler.sendMessage(message);
						// Returning here keeps the message from being sent a second time as a
						// failure.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			message.what = 1;
			owner.handler.sendMessage(message);
		}
	}

	public void cancelNotification() {
		if (notificationHelper != null) {
			notificationHelper.cancelNotification(notificationId);
		}
	}

	/**
	 * 更新进度通知
	 */
	private void showProgressNotification() {
		// Resets the bar to 0 of 100 and reshows the block that finishNotification hides.
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.download_notification_soft,appName);
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock,View.VISIBLE);

		notification.contentIntent = contentPendingIntent;
		getNotificationHelper(context).showNotification(notificationId, notification);
	}

	/**
	 * 下载完成
	 */
	void finishNotification(boolean success, PendingIntent contentIntent) {
		// Does nothing when no notification was built, notifications are off, or release cleared
		// the helper.
		if (notification != null && notificationHelper != null
				&& showNotification) {
			// 隐藏进度条
			notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
			if (success) {
				notification.contentView.setTextViewText(
						R.id.download_notification_soft, appName
						+ "下载完成，点击安装。");
				notification.tickerText = appName + " 下载完成";
				// Only the success notification clears itself when tapped.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// A null intent keeps the main-activity tap action.
				if (contentIntent != null) {
					notification.contentIntent = contentIntent;
				}
				getNotificationHelper(context).showNotification(notificationId,
						notification);
			} else {
				notification.contentView.setTextViewText(
						R.id.download_notification_soft, appName
						+ "下载失败，请重新下载。");
				getNotificationHelper(context).showNotification(notificationId,
						notification);
			}
		}
	}

	/**
	 * 开始下载保存文件
	 */
	private long fetchFile(String urlStr, File targetFile) throws Exception {
		// Request errors are caught and yield 0; only exceptions from closing streams in finally
		// escape.
		long downSize = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		File cacheFile = new File(targetFile.getAbsolutePath() + ".temp");
		if (showNotification) {
			showProgressNotification();
		}
		int downloadPrecent = 0;
		int currentDownloadProgress = 0;
		try {
			URL url = new URL(urlStr);
			Proxy proxy = HttpToolKit.getProxy(context);
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// -1 when the server sends no length; progress then stays 0.
			int fileSize = conn.getContentLength();
			// Other error codes make getInputStream throw, which the catch below also turns into
			// 0.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			// Overwrites any temp file left by an earlier attempt.
			fos = new FileOutputStream(cacheFile, false);
			byte[] buf = new byte[4096];
			// 一开始通知进度为0
			notifyProgress(0);
			downSize = 0;
			int len = -1;
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
				downSize += len;
				// Long arithmetic keeps downSize*100 from overflowing; e.g. 1,536,000 of 3,072,000
				// bytes gives 50, and a short declared length is clamped to 100.
				currentDownloadProgress = fileSize > 0 ? Math.abs((int) (downSize * 100 / fileSize)) : 0;
				if (currentDownloadProgress > 100) {
					currentDownloadProgress = 100;
				}
				notifyProgress(currentDownloadProgress);
				// The listener gets every chunk, but the notification is refreshed on the first
				// chunk and then whenever progress exceeds the counter by more than 10; e.g.
				// counter 10 and progress 21 posts and moves the counter to 20.
				if (downloadPrecent == 0
						|| currentDownloadProgress - 10 > downloadPrecent) {
					downloadPrecent += 10;
					if (showNotification) {
						notification.contentView.setProgressBar(
								R.id.download_notification_down_progress_bar,
								100, currentDownloadProgress, false);
						getNotificationHelper(context).showNotification(notificationId,notification);
					}
				}
			}
			// Reached only when the read loop ended without an exception.
			cacheFile.renameTo(targetFile);
		} catch (Exception e) {
			e.printStackTrace();
			// Partial bytes are not reported, so callers see failure.
			downSize = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
		return downSize;
	}
}
