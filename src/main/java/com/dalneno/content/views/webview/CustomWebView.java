package com.dalneno.content.views.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dalneno.content.views.webview.links.LinkHandlingClient;

/**
 * The content module's WebView: its links (phone, sms, web) are handled by LinkHandlingClient.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new LinkHandlingClient(context));
    }
}
