/*
 * Configures a WebView once, at construction: a white background, no overscroll, fading edges or
 * horizontal scrollbar, JavaScript and DOM storage turned on, and a cache mode chosen from the
 * network state at that moment. It reports page completion through a one-method listener.
 */
package com.dranemex.sdk.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranemex.sdk.util.NetworkUtil;

public class MKWebView extends WebView {
    /**
     * Optional; when null, page-finished events are simply dropped.
     */
    private OnPageFinishedListener onPageFinishedListener;

    public MKWebView(Context context) {
        super(context);
        init(context);
    }

    public MKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        setBackgroundColor(-1);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFadingEdgeLength(0);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only completion is signalled; the url is not passed on.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }

        });

        getSettings().setDefaultTextEncodingName("UTF-8");
        // Network state is checked once here and never again. Offline, LOAD_CACHE_ELSE_NETWORK
        // serves cached pages even when they have expired; online, LOAD_DEFAULT follows normal
        // cache headers.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        getSettings().setSupportMultipleWindows(false);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling of mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// API 21
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    /**
     * Callback fired from onPageFinished, with no arguments.
     */
    public interface OnPageFinishedListener {
        public void onPageFinished();

    }

}
