package com.nd.android.update;

/**
 * 下载进度接口
 *
 */
public interface IProgressListener {
	/**
	 * 进度百分比
	 */
	public void onProgress(int progress);
}
