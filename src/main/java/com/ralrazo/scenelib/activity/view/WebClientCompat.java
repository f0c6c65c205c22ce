/*
 * Page callbacks driven by an IWebView. In BaseWebClient, a true result from shouldOverrideUrl
 * means the URL was handled outside the view.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface WebClientCompat {

    boolean shouldOverrideUrl(IWebView IWebView, String url);

    void onPageStarted(IWebView IWebView, String url, Bitmap favicon);

    void onPageFinished(IWebView IWebView, String url);

    void onReceivedError(
            IWebView view, int errorCode, String description, String failingUrl);

    void onHistoryClearRequest();

    void onPageCommitVisible(IWebView IWebView, String url);
}
