/*
 * Base description of a download task: name, package and version, byte counts, status and error
 * codes, and the location of its file. The file is resolved lazily. getFile builds it from the
 * download dir, task name and extension. scanLocalFile probes the registered extensions on disk
 * and adopts the first match. If none exists, it reads saved progress from a .md.cfg file through
 * MultiThreadDownloadEngine. Equality and hashing use getTaskName alone.
 */
package com.belnevio.mobomarket.download.model;

import android.text.Html;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.core.FileUtils;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务信息
 * 
 */
public class TaskInfo implements Serializable {
	protected long totalBytes = -1;
	protected long downloadedBytes = 0;
	protected String name = "";
	protected String extension = "";
	protected ArrayList<String> extensions = new ArrayList<String>();
	private HttpResponseInfo responseInfo = new HttpResponseInfo();
	/**
	 * 3 is the mode under which scanLocalFile reads the .md.cfg progress file, matching
	 * getDefaultResumeMode.
	 */
	private int resumeMode = 3;
	private int errorCode = -100;
	private String sourceUrl;
	private int status = 10;
	protected String packageName;
	protected int taskVersion = -1;
	protected File file;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long startTime = -1;
	public long endTime = -1;
	public int errorCount = 0;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		// Null or empty values are ignored, so an extension once set cannot be cleared here.
		if (!TextUtils.isEmpty(extension)) {
			if (!extension.equals(this.extension)) {
				this.extension = extension;
			}
		}
	}

	public String getDisplayName() {
		// Treats name as HTML, so entities are decoded and tags dropped, e.g. "A&amp;B" shows as
		// "A&B".
		return Html.fromHtml(name).toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDownloadedBytes() {
		long bytes = 0;
		// A negative count falls back to the length of the file field on disk, and to 0 when that
		// file is unset or absent.
		if (downloadedBytes >= 0) {
			bytes = downloadedBytes;
		} else if (FileUtils.fileExists(file)) {
			bytes = file.length();
		}
		return bytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public int getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(int versionCode) {
		this.taskVersion = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		// Empty values are ignored, keeping the previous package.
		if (!TextUtils.isEmpty(packageName)) {
			this.packageName = packageName;
		}
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getTaskName() {
		// E.g. name "game" and version 12 give "game_12". This string names the file and drives
		// equals and hashCode.
		return name + "_" + taskVersion;
	}

	public File getFile() {
		// Built once and then cached; while extension is empty this returns whatever file was set
		// earlier, possibly null.
		if (file == null && !TextUtils.isEmpty(extension)) {
			file = new File(getDownloadDir(), getTaskName() + extension);
		}
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isFinished() {
		// Status 15 marks a finished task.
		return status == 15;
	}

	private boolean scanned = false;

	public boolean isDownloaded() {
		// Scans at most once per instance; later calls only test the current file.
		if (!scanned) {
			scanLocalFile();
		}
		return FileUtils.fileExists(getFile());
	}

	public void scanLocalFile() {
		boolean exists = false;
		File expectFile = null;
		// With no extension yet, each registered one is tried in order, and the first existing
		// file also fixes extension.
		if (TextUtils.isEmpty(extension)) {
			for (String ext : extensions) {
				expectFile = new File(this.getDownloadDir(), this.getTaskName() + ext);
				if (expectFile.exists()) {
					exists = true;
					this.setFile(expectFile);
					this.extension = ext;
					break;
				}
			}
		} else {
			expectFile = new File(this.getDownloadDir(), this.getTaskName() + extension);
			if (expectFile.exists()) {
				exists = true;
				this.setFile(expectFile);
			}
		}
		scanned = true;
		// An existing file counts as complete: downloaded and total bytes both become its length.
		if (exists) {
			setDownloadedBytes(expectFile.length());
			setTotalBytes(expectFile.length());
		} else {
			if (3 == resumeMode) {
				// Appends .md.cfg to the full file name, e.g. game_12.apk.md.cfg, or
				// game_12.md.cfg while extension is empty.
				File localCfgFile = new File(this.getDownloadDir(), this.getTaskName() + extension + ".md.cfg");
				if (localCfgFile.exists()) {
					MultiThreadDownloadEngine.MultiTaskInfo task = MultiThreadDownloadEngine.readTaskInfo(localCfgFile);
					if (null != task) {
						// Only downloaded bytes are restored; total bytes keep their previous
						// value.
						setDownloadedBytes(task.taskInfo.doneSize);
					}
				}
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Casts without a type check, so a non-TaskInfo argument throws ClassCastException.
		TaskInfo task = (TaskInfo) o;
		return getTaskName().equals(task.getTaskName());
	}

	@Override
	public int hashCode() {
		return getTaskName().hashCode();
	}

	/**
	 * 是否支持的下载文件格式
	 */
	public boolean isSupportedExtension(String extension) {
		// Lowercases only the argument: ".APK" matches a registered ".apk". The base list is empty
		// unless a subclass fills it.
		return extensions.contains(extension.toLowerCase());
	}

	/**
	 * 校验任务信息
	 */
	public int validate() {
		// Base check only; AppTaskInfo overrides this to require a URL as well.
		if (TextUtils.isEmpty(packageName) || taskVersion < 0) {
			return -10;
		}
		return 0;
	}

	/**
	 * 下载目录
	 */
	public String getDownloadDir() {
		File saveDir = new File(DownloadPaths.rootDir);
		// Creates the root directory if absent, on every call.
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		return DownloadPaths.rootDir;

	}

	public HttpResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public int getDefaultResumeMode() {
		return 3;
	}

	public void setResumeMode(int resumeMode) {
		this.resumeMode = resumeMode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}
}
