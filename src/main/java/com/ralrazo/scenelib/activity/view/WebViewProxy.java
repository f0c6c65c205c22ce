/*
 * Puts a web view behind one interface, so callers need not depend on the engine class. It covers
 * navigation, lifecycle, settings setup, JavaScript bridges, download and page-event listeners,
 * and the forwarding of file-chooser activity results; X5WebView implements it.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface WebViewProxy {

    void setDownloadListener(DownloadCallback callback);

    void setWebViewClientProxy(WebClientListener clienetListener);

    void onFileChooserResult(int requestCode, Intent data);

    void addJavascriptInterface(Object object, String name);

    View getView();

    Context getContext();

    void loadUrl(String url);

    void reload();

    String getUrl();

    String getTitle();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    void onPause();

    void onResume();

    void setupSettings();

    void destroy();
}
