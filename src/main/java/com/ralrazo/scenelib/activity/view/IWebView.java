/*
 * Abstraction of a web view that callers drive for navigation, lifecycle, history and JavaScript.
 * It takes the client, chrome, download and fullscreen callbacks it is given through its setters.
 * BaseWebClient calls back into it for getView, getContext and clearHistory. JSUtil calls
 * evaluateJavascript on it with a ValueCallBackProxy that only logs the result.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public interface IWebView {

    void loadUrl(String url);

    void stopLoading();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void clearHistory();

    boolean isVideoFullscreen();

    String getUrl();

    String getTitle();

    View getView();

    void setWebViewClientProxy(WebClientCompat webViewClientCompat);

    void setWebChromeClientProxy(IWebChromeClientCompat webChromeClientCompat);

    void setDownloadListener(IDownloadListener downloadListener);

    Context getContext();

    void evaluateJavascript(String script, ValueCallBackProxy<String> resultCallback);

    void addJavascriptInterface(Object object, String name);

    void onActivityResult(int requestCode, Intent intent);

    void setVideoLayout(ViewGroup mVideoLayout);

    void setToggledFullscreenCallback(ToggledFullscreenCallback toggledFullscreenCallback);

    void destroy();

    void onResume();

    void reload();

    void onPause();

    void onHide();
}
