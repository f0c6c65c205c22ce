/*
 * Receives URL changes and page-load events, always given the WebViewProxy rather than the engine
 * view, so listeners stay independent of the engine.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface PageEventListener {
    void onUrlChanged(String front);

    boolean shouldOverrideUrl(WebViewProxy webView, String url);

    void onPageFinished(WebViewProxy webView, String currentUrl);

    void onPageStarted(WebViewProxy webView, String url, Bitmap favicon);

    void onLoadResource(WebViewProxy webView, String url);
}
