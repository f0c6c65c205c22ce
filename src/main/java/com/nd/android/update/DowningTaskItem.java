package com.nd.android.update;

/**
 * A software download (see UpdateTaskInfo) under the names the software screens use.
 */
public class DowningTaskItem extends UpdateTaskInfo {

	public void setSoftName(String name) {
		setName(name);
	}

	public void setSoftUrl(String url) {
		setUrl(url);
	}

	public void setDownloadDirPath(String dir) {
		setSubDir(dir);
	}

	public void setDownloadFileName(String fileName) {
		setFileName(fileName);
	}

	public void setSoftUid(int uid) {
		setNotifyId(uid);
	}
}
