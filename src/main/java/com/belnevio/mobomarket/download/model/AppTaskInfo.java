/*
 * Describes an app download task. It adds version, URLs, signature, mode, thread count, failure
 * count and download-table keys to TaskInfo. It places the file in the apps directory with an .apk
 * name. The constructor registers the extensions that scanLocalFile probes. validate requires a
 * URL, a package name and a non-negative task version, and uses the URL as the name when the
 * display name is empty.
 */
package com.belnevio.mobomarket.download.model;

import android.text.TextUtils;

import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.database.DownloadPaths;

import java.io.File;
import java.io.Serializable;

public class AppTaskInfo extends TaskInfo implements Serializable {
	public enum Mode {
		APP_NORMAL, APP_INCREASE, APP_NPK
	}

	/**
	 * Defaults to 4; public, so callers can also set it directly without setThreadCount.
	 */
	public int threadCount = 4;
	private int versionCode;
	private String url;
	private String iconUrl;
	protected Mode mode;
	private String signature;
	public boolean started = false;
	private String tag;
	private int failureCount = 0;
	/** Row keys of the download table: the resource id, the download id and the download type. */
	private int resId;
	private int downloadId;
	private int downloadType;

	public AppTaskInfo() {
		// Order matters: scanLocalFile tries these in turn and keeps the first that exists, so
		// .npk wins over .apk.
		extensions.add(".npk");
		extensions.add(".apk");
		extensions.add(".xdt");
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public File getFile() {
		// Always .apk, ignoring extension and any file found by scanLocalFile. So isDownloaded,
		// which checks this path, is false for a lone .npk or .xdt file.
		return new File(getDownloadDir(), getTaskName() + ".apk");
	}

	@Override
	public String getTaskName() {
		// Drops the version suffix TaskInfo adds, so two versions of one app share a file name and
		// are equal under equals.
		return name;
	}

	@Override
	public String toString() {
		return "AppTaskInfo [name=" + name + "], vc=" + versionCode + "]";
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isStarted() {
		return started;
	}

	public void markStarted() {
		started = true;
	}

	@Override
	public int validate() {
		int errorCode = 0;
		String url = getUrl();
		// Checks taskVersion from TaskInfo, not versionCode; the two are set separately.
		int vc = getTaskVersion();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName) || vc < 0) {
			// -10 is the same invalid-task code the base validate returns; 0 means valid.
			errorCode = -10;
			if (DownloadConfig.traceEnabled) {
				DebugLog.debug(tag, "任务信息错误：" + toString());
			}
		} else if (TextUtils.isEmpty(getDisplayName())) {
			// Renaming to the URL also changes getTaskName and so the file path and equality.
			this.setName(getUrl());
		}
		return errorCode;
	}

	@Override
	public String getDownloadDir() {
		// Unlike TaskInfo.getDownloadDir, this does not create the directory.
		return DownloadPaths.appsDir;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
}
