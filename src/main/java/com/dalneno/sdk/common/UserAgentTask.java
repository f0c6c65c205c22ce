/*
 * Reads the WebView default user agent and saves it through HttpCommon.setUserAgent; context must
 * be set before run, and any failure is only logged.
 */
package com.dalneno.sdk.common;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

final class UserAgentTask implements Runnable {
	Context context;

	public void run() {
		try {
			WebView webview = new WebView(context);
			WebSettings webSettings = webview.getSettings();
			String userAgent = webSettings.getUserAgentString();
			HttpCommon.setUserAgent(context, userAgent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
