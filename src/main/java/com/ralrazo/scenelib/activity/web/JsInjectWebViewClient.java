/*
 * Injects a script into the WebView once, after the first page finishes loading, using a
 * javascript: URL before KitKat and evaluateJavascript from KitKat on; an empty script submits an
 * analytics event instead.
 */
package com.ralrazo.scenelib.activity.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;

public class JsInjectWebViewClient extends SslIgnoreWebViewClient {

    public String script;
    private boolean pageLoaded = false;

    public JsInjectWebViewClient(String script) {
        this.script = script;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
        if (!pageLoaded) {
            if (!TextUtils.isEmpty(script)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    view.loadUrl("javascript:"+script);
                } else {
                    view.evaluateJavascript(script, null);
                }
            }else {
                Analytics.submitEvent(CalendarApp.appContext, 460038);
            }
            // Set even when no script ran, so later page loads on this client never inject or
            // report again.
            pageLoaded = true;
        }
    }
}
