/*
 * Sets the title bar to each title the landing page reports.
 */
package com.dalneno.adSdk.adAction;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/** Landing page: shows the page's title in the title bar. */
public class JsWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final TextView titleView;

    public JsWebChromeClient(Activity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Without a title view, or with a null title, the bar is left as it is.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }
}
