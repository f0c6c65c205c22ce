/*
 * WebViewClient base that overrides only SSL error handling; JsInjectWebViewClient builds on it
 * for its script injection.
 */
package com.ralrazo.scenelib.activity.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SslIgnoreWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // pages with invalid certificates are not loaded
        handler.cancel();
    }
}
