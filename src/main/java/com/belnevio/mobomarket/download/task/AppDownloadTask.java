/*
 * A download task for application packages built on DownloadTask. run first gathers download
 * information under RetryHandler, which derives the URL from the package name and then calls
 * execute, or calls execute directly when information was already gathered and the stored error
 * code is not fatal. When the parent reports completion, the file's MD5 is compared with the value
 * from getSourceUrl and the archive is parsed as a package; success stores status 15 and updates
 * the record, failure stores the file's MD5 and reports an error code. Records are written through
 * a TaskStateHandler whose default uses DownloadDao.
 */
package com.belnevio.mobomarket.download.task;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.common.Md5Util;
import com.belnevio.mobomarket.download.helper.StringUtil;
import com.belnevio.mobomarket.download.core.ApplicationUtil;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.core.FileUtils;
import com.belnevio.mobomarket.download.database.DownloadManager2;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.database.DownloadTableUtil.DownloadDao;
import com.belnevio.mobomarket.download.database.TaskUtil;
import com.belnevio.mobomarket.download.engine.RetryHandler;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.AppTaskState;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

import java.io.File;

import org.apache.http.HttpResponse;

public class AppDownloadTask extends DownloadTask{
	private String url;
	private boolean cancelled2 = false;
	
	public AppDownloadTask(AppTaskInfo info, AppTaskState state){
		super(info,state);
		this.info = info;
		this.state = state;
	}

	@Override
	public TaskInfo getInfo(){
		return getAppInfo();
	}

	@Override
	public TaskState getState(){
		return getAppState();
	}
	
	private boolean infoRequested = false;
	/**
	 * Reported when the package check fails; set to -201001 once a checksum mismatch is seen, and
	 * the field keeps that value afterwards.
	 */
	private int errorCode = -201010;
	
	@Override
	public void run(){
		cancelled2 = false;
		try{
			// Information is gathered again when it was never requested or the state holds a fatal
			// error code; otherwise the download resumes directly.
			if(!infoRequested || TaskUtil.isFatalErrorCode(((AppTaskState) state).getErrorCode())){
				RetryHandler.executeWithRetry(new RetryHandler.RequestAction(){

					@Override
					public HttpResponse execute() throws Exception{
						fetchDownloadInfo();
						return null;
					}
				});
			}else{
				execute();
			}
		}catch(Exception ex){
			if(DownloadConfig.checkEnabled){
				DebugLog.logException("AppTask", ex);
			}
			// Any exception from gathering information or downloading ends here and is turned into
			// a download error code.
			onError(TaskUtil.getDownloadErrorCode(ex), ex.toString());
			return;
		}finally{
			// Runs after every attempt, including the early return above, so the connection
			// manager is always shut down.
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		if(cancelled2){
			if(DownloadConfig.traceEnabled){
				DebugLog.info("AppTask", "取消任务成功");
			}
			cancelled2 = false;
			if(DownloadConfig.traceEnabled){
				DebugLog.info("AppTask", "任务结束");
			}
			return;

		}

		if(DownloadConfig.traceEnabled){
			DebugLog.info("AppTask", "任务结束");
		}
		return;
	}
	protected void fetchDownloadInfo() throws Exception{
		((AppTaskState) state).onUpdate(103, this);
		if(DownloadConfig.traceEnabled){
			DebugLog.info("AppTask", ((AppTaskInfo) info).getDisplayName() + ":开始收集下载信息...");
		}
		// The URL is derived only when empty, from the package name with spaces encoded, e.g. "my
		// app" becomes "my%20app".
		if(url == null||TextUtils.isEmpty(url)){
			url = ((AppTaskInfo) info).getPackageName().replace(" ",
					"%20");
		}
		// Set before execute so later runs skip information gathering unless the state holds a
		// fatal error code.
		infoRequested = true;
		execute();		
	}

	public AppTaskInfo getAppInfo(){
		return (AppTaskInfo) info;
	}

	public AppTaskState getAppState(){
		return (AppTaskState) state;
	}
	@Override
	public boolean equals(Object o){
		boolean b = false;
		if(o != null && o instanceof AppDownloadTask){
			AppDownloadTask t = (AppDownloadTask) o;
			// Two tasks are equal exactly when their AppTaskInfo objects are equal.
			b = getAppInfo().equals(t.getAppInfo());
		}
		return b;
	}

	@Override
	public void pause(){
		((AppTaskState) state).setState(10);
		((AppTaskInfo) info).setStatus(10);
		// Status 10 is set on both state and info, then the finish time is stored.
		updateFinishTime();

	}

	@Override
	protected void onFileResolved(String mime){
		// The extension selects the mode; any other value leaves the mode unchanged.
		if(".apk".equals(mime)){
			((AppTaskInfo) info).setMode(AppTaskInfo.Mode.APP_NORMAL);
		}else if(".npk".equals(mime)){
			((AppTaskInfo) info).setMode(AppTaskInfo.Mode.APP_NPK);
		}else if(".xdt".equals(mime)){
			((AppTaskInfo) info).setMode(AppTaskInfo.Mode.APP_INCREASE);
		}
	}

	boolean paused = false;
	private int retryCount = 0;
	private String statusText = "";

	@Override
	protected void onDownloadComplete(){
		handleDownloadedFile(((AppTaskInfo) info).getFile());
	}
	private void handleDownloadedFile(File tmpFile2){
		boolean checksumMatched = verifyChecksum(tmpFile2.getAbsolutePath(),((AppTaskInfo)info).getSourceUrl());
		if(!checksumMatched){
			errorCode = -201001;
		}
		// Because && short-circuits, the package is only parsed when the checksum matched.
		if(checksumMatched && isValidPackage(tmpFile2)){
			((AppTaskInfo) info).setStatus(15);
			((AppTaskInfo) info).setEndTime(System.currentTimeMillis());
			updateRecord();
			updateState(15);
		}else{
			try{
				((AppTaskInfo) info).getResponseInfo().fileMd5 = Md5Util.md5OfFile(tmpFile2);
			}catch(Exception e){
				e.printStackTrace();
			}
			onError(errorCode, null);
		}
	}
	/**
	 * 
	 * 校验安装包
	 * 
	 */
	protected boolean isValidPackage(File archive){
		if(!FileUtils.fileExists(archive))return false;
		PackageInfo packageInfo = ApplicationUtil.getArchivePackageInfo(
				DownloadPaths.appContext, archive.getAbsolutePath());
		if(packageInfo==null)return false;
		// Only when the failure count is exactly 2 is the task rebuilt from the parsed package.
		if(((AppTaskInfo)info).getFailureCount()==2){
			replacePackageFile(packageInfo,archive);
		}
		return true;
	}
	private void replacePackageFile(PackageInfo packageInfo,File archive){
		// The old task name is read before any change, since the map entry and record must be
		// removed under the key they were stored with.
		String key = ((AppTaskInfo)info).getTaskName();
		getStateHandler().delete(info);
		DownloadManager2.getInstance().getTaskMap().remove(key);
		((AppTaskInfo)info).setUrl(packageInfo.packageName);
		((AppTaskInfo)info).setVersionCode(packageInfo.versionCode);
		// The file moves to the path getFile returns after the URL and version code change, then
		// the task is registered and stored again under its new name.
		archive.renameTo(((AppTaskInfo)info).getFile());
		DownloadManager2.getInstance().getTaskMap().put(((AppTaskInfo)info).getTaskName(),this);
		getStateHandler().insert(info);
		getStateHandler().update(info);
	}
	private boolean verifyChecksum(String filePath,String srcChecksum){
		// With no file path or no expected value, the check is skipped and passes.
		if(StringUtil.isEmpty(filePath)||StringUtil.isEmpty(srcChecksum))return true;
		String checksum = "";
		try{
			checksum = Md5Util.md5OfPath(filePath);
		}catch(Exception e){
			e.printStackTrace();
		}
		// If hashing throws, checksum stays empty and counts as a mismatch, since srcChecksum is
		// known to be non-empty here; a null checksum passes.
		if(checksum!=null&&!checksum.equals(srcChecksum)){
			((AppTaskInfo)info).getResponseInfo().fileMd5 = checksum;
			return false;
		}
		return true;
	}
	private TaskStateHandler<AppTaskInfo> stateHandler = null;
	/**
	 * Default persistence through DownloadDao; update writes only the finish time.
	 */
	private class DefaultStateHandler implements TaskStateHandler{

		public int insertApp(AppTaskInfo info){
			return DownloadDao.insert(info);
		}
		public int updateApp(AppTaskInfo info){
			return DownloadDao.updateFinishTime(info);
		}
		public int deleteApp(AppTaskInfo info){
			return DownloadDao.delete(info);
		}

		@Override
		public int delete(TaskInfo info){
			return deleteApp((AppTaskInfo) info);
		}

		@Override
		public int update(TaskInfo info){
			return updateApp((AppTaskInfo) info);
		}
		@Override
		public int insert(TaskInfo info){
			return insertApp((AppTaskInfo) info);
		}

	}
	@Override
	public int insertRecord(){
		paused = false;
		int code = getStateHandler().insert(info);
		// Maps the handler's result to 0 when positive and -2 otherwise, e.g. 1 gives 0 and 0
		// gives -2.
		return code>0?0:-2;
	}
	@Override
	protected int updateRecord(){
		// When paused is set, no write happens and -2 is returned; otherwise a result of 0 or less
		// also gives -2.
		return paused||getStateHandler().update(info)<=0?-2:0;
	}
	@Override
	public int updateFinishTime(){
		TaskInfo info = this.info;
		DownloadDao.updateFinishTime((AppTaskInfo)info);
		return 0;
	}
	private TaskStateHandler getStateHandler(){
		// Falls back to a new DefaultStateHandler whenever stateHandler is null; the default has
		// no fields, so separate instances behave the same.
		return stateHandler==null?new DefaultStateHandler():stateHandler;
	}
}
