/*
 * Callbacks an engine raises for start, error code and text, progress with speed, success and
 * cancel.
 */
package com.belnevio.mobomarket.download.engine;

public interface IEngineObserver {
	void onStart();

	void onError(int errorCode, String errorInfo);

	void onProgress(long total, long current, double speed);

	void onSuccess();

	void onCancel();
}
