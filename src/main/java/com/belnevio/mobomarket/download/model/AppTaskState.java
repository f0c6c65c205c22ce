/*
 * Task state for app downloads, whose copy returns an AppTaskState.
 */
package com.belnevio.mobomarket.download.model;

import java.io.Serializable;

public class AppTaskState extends TaskState implements Serializable {
	@Override
	public TaskState copy() {
		return cloneState();
	}

	@Override
	public String toString() {
		return "AppTaskState [state=" + getState() + "]";
	}

	/**
	 * Copies codes, byte counts and speed but leaves the listener null, unlike TaskState.copy,
	 * which shares it.
	 */
	public AppTaskState cloneState() {
		AppTaskState copy = new AppTaskState();
		copy.state = state;
		copy.errorCode = errorCode;
		copy.totalBytes = totalBytes;
		copy.downloadedBytes = downloadedBytes;
		copy.speed = speed;
		return copy;
	}

}
