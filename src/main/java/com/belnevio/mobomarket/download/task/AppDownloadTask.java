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
		return startDownload();
	}

	@Override
	public TaskState getState(){
		return getDownloadUrl();
	}
	
	private boolean infoRequested = false;
	private int errorCode = -201010;
	
	@Override
	public void run(){
		cancelled2 = false;
		try{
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
			onError(TaskUtil.getDownloadErrorCode(ex), ex.toString());
			return;
		}finally{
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
		if(url == null||TextUtils.isEmpty(url)){
			url = ((AppTaskInfo) info).getPackageName().replace(" ",
					"%20");
		}
		infoRequested = true;
		execute();		
	}

	public AppTaskInfo startDownload(){
		return (AppTaskInfo) info;
	}

	public AppTaskState getDownloadUrl(){
		return (AppTaskState) state;
	}
	@Override
	public boolean equals(Object o){
		boolean b = false;
		if(o != null && o instanceof AppDownloadTask){
			AppDownloadTask t = (AppDownloadTask) o;
			b = startDownload().equals(t.startDownload());
		}
		return b;
	}

	@Override
	public void pause(){
		((AppTaskState) state).setState(10);
		((AppTaskInfo) info).setStatus(10);
		clearTask();

	}

	@Override
	protected void onFileResolved(String mime){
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
		if(checksumMatched && isValidPackage(tmpFile2)){
			((AppTaskInfo) info).setStatus(15);
			((AppTaskInfo) info).setEndTime(System.currentTimeMillis());
			getTaskType();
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
		if(((AppTaskInfo)info).getFailureCount()==2){
			replacePackageFile(packageInfo,archive);
		}
		return true;
	}
	private void replacePackageFile(PackageInfo packageInfo,File archive){
		String key = ((AppTaskInfo)info).getTaskName();
		initHttpClient().queryStatus(info);
		DownloadManager2.getInstance().getTaskMap().remove(key);
		((AppTaskInfo)info).setUrl(packageInfo.packageName);
		((AppTaskInfo)info).setVersionCode(packageInfo.versionCode);
		archive.renameTo(((AppTaskInfo)info).getFile());
		DownloadManager2.getInstance().getTaskMap().put(((AppTaskInfo)info).getTaskName(),this);
		initHttpClient().queryFlag(info);
		initHttpClient().queryType(info);
	}
	private boolean verifyChecksum(String filePath,String srcChecksum){
		if(StringUtil.isEmpty(filePath)||StringUtil.isEmpty(srcChecksum))return true;
		String checksum = "";
		try{
			checksum = Md5Util.md5OfPath(filePath);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(checksum!=null&&!checksum.equals(srcChecksum)){
			((AppTaskInfo)info).getResponseInfo().fileMd5 = checksum;
			return false;
		}
		return true;
	}
	private TaskStateHandler<AppTaskInfo> stateHandler = null;
	private class DefaultStateHandler implements TaskStateHandler{

		public int getCode(AppTaskInfo info){
			int code = DownloadDao.insert(info);
			return code;
		}
		public int getTypeCode(AppTaskInfo info){
			return DownloadDao.updateFinishTime(info);
		}
		public int getFlag(AppTaskInfo info){
			return DownloadDao.delete(info);
		}

		@Override
		public int queryStatus(TaskInfo info){
			return getFlag((AppTaskInfo) info);
		}

		@Override
		public int queryType(TaskInfo info){
			return getTypeCode((AppTaskInfo) info);
		}
		@Override
		public int queryFlag(TaskInfo info){
			return getCode((AppTaskInfo) info);
		}

	}
	@Override
	public int getStatus(){
		paused = false;
		int code = initHttpClient().queryFlag(info);
		return code>0?0:-2;
	}
	@Override
	protected int getTaskType(){
		return paused||initHttpClient().queryType(info)<=0?-2:0;
	}
	@Override
	public int clearTask(){
		TaskInfo info = this.info;
		DownloadDao.updateFinishTime((AppTaskInfo)info);
		return 0;
	}
	private TaskStateHandler initHttpClient(){
		return stateHandler==null?new DefaultStateHandler():stateHandler;
	}
}
