package com.ralrazo.UI.indexliving;

import android.webkit.DownloadListener;

/** Hands a download the detail screen's web page starts to the screen (which opens it outside). */
class DownloadHandler implements DownloadListener {

	private final UIIndexLivingDetailAty aty;

	DownloadHandler(UIIndexLivingDetailAty aty) {
		this.aty = aty;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		aty.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
	}
}
