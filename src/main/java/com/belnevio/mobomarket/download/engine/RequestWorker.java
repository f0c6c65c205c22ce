/*
 * Contract for a one-shot network request that can be run, cancelled, queried and asked for its
 * response.
 */
package com.belnevio.mobomarket.download.engine;

/**
 * 请求任务，用于请求一次性的网络请求
 * 
 */
public interface RequestWorker {
	/**
	 * 执行request任务
	 */
	void execute() throws Exception;

	void cancel();

	boolean isCancelled();

	ResponseProvider getProvider();
}
