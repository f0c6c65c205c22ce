/*
 * Mutable runtime state of one download task: state code, error code, byte counts, speed and an
 * optional listener. setState reports each old and new code to DownloadManager2's status counters
 * while notifyEnabled is set. onUpdate applies an incoming state and notifies the listener only
 * when something changed.
 */
package com.belnevio.mobomarket.download.model;

import com.belnevio.mobomarket.download.database.DownloadManager2;
import com.belnevio.mobomarket.download.database.DownloadTaskListener;
import com.belnevio.mobomarket.download.task.BaseDownloadTask;

import java.io.Serializable;

/**
 * 具体任务动态状态
 */
public class TaskState implements Serializable {
	protected int state = 10;
	protected int errorCode = 0;
	protected long totalBytes; // 总共字节数
	protected long downloadedBytes; // 已下载字节数
	protected DownloadTaskListener listener;
	protected double speed = 0;
	protected boolean notifyEnabled = true; // 是否通知管理器状态分组已变更

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setState(int state) {
		if (notifyEnabled) {
			// Must run before the assignment so the manager gets the previous state; afterwards
			// both codes would be equal.
			DownloadManager2.getInstance().updateStatusCount(this.state, state);
		}
		this.state = state;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getState() {
		return state;
	}

	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * 更新状态值
	 */
	public void onUpdate(int state, BaseDownloadTask<?, ?> task) {
		boolean changed = true;
		// State 13 always counts as a change. It refreshes byte counts from the task info, so each
		// repeated 13 update reaches the manager and the listener.
		if (state == 13) {
			TaskInfo info = task.getInfo();
			totalBytes = info.getTotalBytes();
			downloadedBytes = info.getDownloadedBytes();
		} else {
			if (this.state == state) {
				changed = false;// 状态未改变
			}
		}
		if (changed) {
			this.setState(state);
			notifyListener(task);
		}
	}

	/**
	 * 同步状态
	 * 
	 */
	public void notifyListener(BaseDownloadTask<?, ?> task) {
		if (null != listener) {
			// Passes task.getState(), not necessarily this object.
			listener.onTaskStateChanged(task.getInfo(), task.getState());
		}
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public TaskState copy() {
		TaskState copy = new TaskState();
		copy.state = state;
		copy.errorCode = errorCode;
		copy.totalBytes = totalBytes;
		copy.downloadedBytes = downloadedBytes;
		// Shares the listener reference. notifyEnabled is not copied and starts true in the copy.
		copy.listener = listener;
		copy.speed = speed;
		return copy;
	}
}
