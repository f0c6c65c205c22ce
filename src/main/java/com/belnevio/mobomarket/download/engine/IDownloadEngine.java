/*
 * Control surface of a download engine: start, stop, running check, CDN source.
 */
package com.belnevio.mobomarket.download.engine;

public interface IDownloadEngine {
	/**
	 * 开始下载
	 * */
	void start3() throws Exception;

	/**
	 * 停止
	 * */
	void stop();

	boolean isRunning();

	ICdnProvider getCdnProvider();
}
