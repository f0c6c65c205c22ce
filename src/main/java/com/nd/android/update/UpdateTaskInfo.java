package com.nd.android.update;

/**
 * A file to download: its address, the folder (under the storage root) and name it is saved as,
 * the name shown and the id of its notification.
 */
public class UpdateTaskInfo {

	String url;
	String title;
	String dir;
	String fileName;
	int notifyId;
	int timeout;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDownloadUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.title = name;
	}

	public void setSubDir(String dir) {
		this.dir = dir;
	}

	public void setSaveDir(String dir) {
		this.dir = dir;
	}

	public void setSavePath(String dir) {
		this.dir = dir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public void setTaskId(int taskId) {
		this.notifyId = taskId;
	}

	/** Connection timeout in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
