/*
 * Set through IWebView.setDownloadListener; receives URL, user agent, disposition, MIME type and
 * length.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 文件下载监听类
 *
 */
public interface IDownloadListener {

	void onDownloadStart(String url, String userAgent,
						 String contentDisposition, String mimetype,
						 long contentLength);
}
