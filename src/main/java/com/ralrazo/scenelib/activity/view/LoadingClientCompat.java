/*
 * Declares callbacks through which a page-loading client hears about page start, commit, finish,
 * errors, news-list URLs and share actions on an IWebView.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface LoadingClientCompat {

    void onReceivedError(
            IWebView view, int errorCode, String description, String failingUrl);

    void onPageFinished(IWebView view, String url);

    void onPageStarted(IWebView view, String url, Bitmap favicon);

    /**
     * Receives only the URL, with no IWebView argument, unlike the other callbacks here.
     */
    void onNewsListUrl(String url);

    boolean onShareAction(IWebView webView, String url);

    void onPageCommit(IWebView view, String url);

    void onPageLoadStart(IWebView view, String url);
}
