/*
 * Receives page-load events forwarded by X5WebView's PageClient. A true result from
 * shouldOverrideUrl stops the engine from loading that URL, and onReceivedError reports failed
 * loads with the engine's code and text.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface WebClientListener {

    boolean shouldOverrideUrl(WebViewProxy webView, String url);

    void onPageFinished(WebViewProxy webView, String url);

    void onPageStarted(WebViewProxy webView, String url, Bitmap favicon);

    void onLoadResource(WebViewProxy webView, String url);

    void onReceivedError(WebViewProxy webView, int errorCode, String description, String failingUrl);
}
