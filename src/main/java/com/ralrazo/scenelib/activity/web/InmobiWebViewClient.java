/*
 * Injects a script into the first page this client sees finish loading, and never again. When
 * ComfunHelp.isApiAtLeast19() is false it uses a javascript: URL; otherwise it uses
 * evaluateJavascript with no result callback. An empty script instead submits analytics event
 * 460038 once.
 */
package com.ralrazo.scenelib.activity.web;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.nd.rj.common.util.ComfunHelp;

public class InmobiWebViewClient extends SslIgnoreWebViewClient {

    public String script;
    private boolean scriptLoaded = false;

    public InmobiWebViewClient(String script) {
        this.script = script;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!scriptLoaded) {
            if(!TextUtils.isEmpty(script)) {
                if (!ComfunHelp.isApiAtLeast19()) {
                    view.loadUrl("javascript:" + script);
                } else {
                    view.evaluateJavascript(script, null);
                }
            }else{
                Analytics.submitEvent(CalendarApp.appContext, 460038);
            }
            // Set after either branch, so a later page gets neither the script nor the event.
            scriptLoaded = true;
        }
    }

}
