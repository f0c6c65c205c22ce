/*
 * Registered on an IWebView through setWebChromeClientProxy; each method receives the view that
 * raised the event.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 提供WebView加载进度的监听，以及WebView Url标题的监听，以及JS确认框的处理
 */
public interface IWebChromeClientCompat {

    public void onProgressChanged(IWebView IWebView, int newProgress);

    public void onReceivedTitle(IWebView IWebView, String title);

    boolean onJsConfirm(IWebView webView, String url, String message);
}
