/*
 * Receives title, alert and progress events. A true result from onJsAlert makes X5WebView confirm
 * the alert itself instead of showing the default one.
 */
package com.ralrazo.scenelib.activity.view;

public interface WebChromeCallback {

    public void onReceivedTitle(WebViewProxy webView, String title);

    public boolean onJsAlert(WebViewProxy webView, String url, String message);

    public void onProgressChanged(WebViewProxy webView, int newProgress);
}
