/*
 * Callback contract for a multi-threaded download: start, progress with speed, finish, cancel and
 * error events.
 */
package com.belnevio.mobomarket.download.engine;

/**
 * 多段下载引擎多线程下载监听器，用于监听下载线程的各种事件
 */
public interface DownloadListener2 {
	void onStart();

	void onProgress(long downloadBytes, long totalBytes, double speed);

	void onFinish();

	void onCancel();

	void onError(int errorCode, String message);
}
