/*
 * Downloads one app package and checks the result. run either collects the request URL first under
 * RetryHandler, through syncCdnInfo, which marks state 103, builds safeUrl and then downloads, or
 * it calls download directly. Exceptions go to onError with a code from TaskUtil, and the HTTP
 * connection manager is shut down afterwards. onFinished checks the file by MD5 and by parsing it
 * as a package, then stores state 15 or reports an error. Records are written through an
 * ITaskDatabaseProvider that forwards to DataBaseHelper.AppsSqliteHelper.
 */
package com.belnevio.mobomarket.download.task;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.engine.RetryHandler;
import com.belnevio.mobomarket.download.helper.MD5Util;
import com.belnevio.mobomarket.download.helper.StringUtil;
import com.belnevio.mobomarket.download.mgr.DataBaseHelper;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.ApplicationUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;

import org.apache.http.HttpResponse;

public class AppTask extends AbstractTask {
	/**
	 * Built once from the task URL, with spaces encoded as %20, and reused while it is non-empty.
	 */
	private String safeUrl;
	private boolean cancelled = false;
	/**
	 * Set by syncCdnInfo; together with the state's error code it decides whether run repeats URL
	 * collection.
	 */
	private boolean urlCollected = false;
	/**
	 * Stays at the default when only the package check fails and becomes -201001 after an MD5
	 * mismatch; nothing in this class sets it back.
	 */
	private int errorCode = -201010;
	private ITaskDatabaseProvider<AppTaskInfo> databaseProvider = null;
	/**
	 * While true, persistInfo skips the database update and returns -2; insert clears it.
	 */
	boolean dbSkipped = false;
	private int retryCount = 0;
	private String message = "";

	@Override
	public TaskInfo getInfo() {
		return startDownload();
	}

	@Override
	public TaskState getState() {
		return getDownloadUrl();
	}

	public AppTask(AppTaskInfo info, AppTaskState state) {
		super(info, state);
		taskInfo = info;
		taskState = state;
	}

	@Override
	public void run() {
		cancelled = false;
		try {
			// Example: on a first run urlCollected is false, so the retry path runs; after a
			// retryable failure with urlCollected true, download is called directly.
			if (!(urlCollected && !TaskUtil.isNonRetryableError(((AppTaskState) taskState)
					.getErrorCode()))) {
				RetryHandler.executeWithRetry(new RetryHandler.IRetryEvent() {
					@Override
					public HttpResponse execute() throws Exception {
						syncCdnInfo();
						return null;
					}
				});
			} else {
				download();
			}

		} catch (Exception e) {
			if (DebugConfig.logTaskErrors) {
				DebugLog.logException("AppTask", e);
			}
			// Returning here skips the completion logs below, but the finally block still shuts
			// down the connection manager.
			onError(TaskUtil.toErrorCodeForDownload(e), e.toString());
			return;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		if (cancelled) {
			if (DebugConfig.verbose){
				DebugLog.info("AppTask", "取消任务成功");
			}

			cancelled = false;
		}

		if (DebugConfig.verbose){
			DebugLog.info("AppTask", "任务结束");
		}
	}

	protected void syncCdnInfo() throws Exception {
			((AppTaskState) taskState).updateState(103,this);

			if (DebugConfig.verbose){
				DebugLog.info("AppTask", ((AppTaskInfo) taskInfo).getName() + ":开始收集下载信息...");
			}
			if(safeUrl == null || TextUtils.isEmpty(safeUrl)){
				safeUrl = ((AppTaskInfo) taskInfo).getUrl().replace(" ", "%20");
			}
			// Set before download, so if download fails with a retryable error the next run skips
			// this step.
			urlCollected = true;

		download();
	}

	public AppTaskInfo startDownload() {
		return ((AppTaskInfo) taskInfo);
	}

	public AppTaskState getDownloadUrl() {
		return ((AppTaskState) taskState);
	}

	/**
	 * Only the AppTaskInfo objects are compared; state and flags are ignored.
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null && o instanceof AppTask) {

			AppTask task = (AppTask) o;

			equals = ((AppTaskInfo) taskInfo).equals(task.startDownload());
		}
		return equals;
	}

	@Override
	public void stop() {
		((AppTaskState) taskState).setState(10);
		((AppTaskInfo) taskInfo).setDownState(10);
		// Both objects get 10 before delete writes the task info through updateTask.
		delete();
	}

	@Override
	protected void setTypeByExtension(String ext) {
		// Other extensions leave the task type unchanged.
		if (".apk".equals(ext)) {
			((AppTaskInfo) taskInfo).setTaskType(AppTaskInfo.TaskType.APP_NORMAL);
		} else if (".npk".equals(ext)) {
			((AppTaskInfo) taskInfo).setTaskType(AppTaskInfo.TaskType.APP_NPK);
		} else if (".xdt".equals(ext)) {
			((AppTaskInfo) taskInfo).setTaskType(AppTaskInfo.TaskType.APP_INCREASE);
		}
	}

	@Override
	protected void onFinished() {
		verifyDownloadedFile(((AppTaskInfo) taskInfo).getFileName());
	}

	/**
	 * Example: MD5 matches and the file parses, so state 15 and the finish time are saved; a
	 * mismatch reports -201001; a match with an unparseable file reports the default code.
	 */
	private void verifyDownloadedFile(File file) {
		boolean md5Passed = checkMd5(file.getAbsolutePath(), ((AppTaskInfo) taskInfo).getApkMd5());
		if (!md5Passed) {
			errorCode = -201001;
		}
		if (md5Passed && checkApkFile(file)) {
			((AppTaskInfo) taskInfo).setDownState(15);
			((AppTaskInfo) taskInfo).setFinishTime(System.currentTimeMillis());
			persistInfo();
			updateState(15);
		} else {
			// Records the file's actual hash before reporting the error; a hashing failure is only
			// printed.
			try {
				((AppTaskInfo) taskInfo).getCdnInfo().fileMd5 = MD5Util.md5OfFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

			onError(errorCode, null);
		}
	}

	protected boolean checkApkFile(File file) {
		boolean passed = false;
		if (!FileUtils.fileExists(file)) {
			passed = false;
		} else {
			PackageInfo pkgInfo = ApplicationUtil.getArchiveInfo(Enviroment.appContext,
					file.getAbsolutePath());
			if (pkgInfo == null) {
				passed = false;
			} else {
				// 按安装包的实际信息更新任务记录
				if(((AppTaskInfo) taskInfo).getDownFrom() == 2){
					// Only tasks whose download source is 2 take the package's own name and
					// version code.
					updateTaskFromPackage(pkgInfo, file);
				}
				passed = true;
			}
		}

		return passed;
	}

	private void updateTaskFromPackage(PackageInfo pkgInfo, File file) {
		// The key is read before the name and version code change, so the old map entry and row
		// are removed under it.
		String oldKey = ((AppTaskInfo) taskInfo).key();
		setupHttpClient().remove(taskInfo);
		// 如果已经在队列当中，则清掉，重新加入新队列
		TaskMgr.getInstance().getTaskMap().remove(oldKey);

		((AppTaskInfo) taskInfo).setPackageName(pkgInfo.packageName);
		((AppTaskInfo) taskInfo).setVersionCode(pkgInfo.versionCode);

			file.renameTo(((AppTaskInfo) taskInfo).getFileName());

		TaskMgr.getInstance().getTaskMap().put(((AppTaskInfo) taskInfo).key(), this);

		// The row is inserted again and then updated to carry the new package values.
		setupHttpClient().insert(taskInfo);
		setupHttpClient().update(taskInfo);

	}

	/**
	 * Returns true when the path or the server hash is empty. On a mismatch it stores the local
	 * hash; if hashing throws, md5 stays empty and the check fails.
	 */
	private boolean checkMd5(String localPath, String serverMd5) {
		boolean result = true;
		if (!StringUtil.isEmpty(localPath) && !StringUtil.isEmpty(serverMd5)) {
			String md5 = "";
			try {
				md5 = MD5Util.md5OfPath(localPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != md5 && !md5.equals(serverMd5)) {
				((AppTaskInfo) taskInfo).getCdnInfo().fileMd5 = md5;
				result = false;
			}
		}

		return result;
	}

	@Override
	public int insert() {
		dbSkipped = false;
		// A provider result of zero or less maps to -2; success gives 0.
		if (0 >= setupHttpClient().insert(taskInfo)) {
			return -2;
		}		
		return 0;
	}

	@Override
	protected int persistInfo() {
		if (!dbSkipped) {
			if (0 < setupHttpClient().update(taskInfo)) {
				return 0;
			}
		}
		
		return -2;
	}

	@Override
	public int delete() {
		DataBaseHelper.AppsSqliteHelper.updateTask((AppTaskInfo) taskInfo);
		return 0;
	}

	private ITaskDatabaseProvider<AppTaskInfo> setupHttpClient() {
		// While databaseProvider is null, each call builds a new SoftTaskProvider, which has no
		// fields.
		return databaseProvider == null ? new SoftTaskProvider() : databaseProvider;
	}

	private class SoftTaskProvider implements ITaskDatabaseProvider<AppTaskInfo> {
		@Override
		public int insert(AppTaskInfo taskInfo) {
			return DataBaseHelper.AppsSqliteHelper.saveTask(taskInfo);
		}

		@Override
		public int update(AppTaskInfo taskInfo) {
			return DataBaseHelper.AppsSqliteHelper.updateTask(taskInfo);
		}

		@Override
		public int remove(AppTaskInfo taskInfo) {
			return DataBaseHelper.AppsSqliteHelper.deleteTask(taskInfo);
		}
	}
}
