package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Extends the in-app web page with the views of one kind of page (e.g. the zodiac or
 * constellation fortune). The router puts the subclass in the extra
 * WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY; the page makes it, and init adds its views to the right
 * of the navigation bar and may change the address before the page loads it.
 */
public abstract class WebViewExtendController {
    public static final String WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY = "WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY";

    private Activity activity;
    private LinearLayout navigationRightRoot;
    private WebView webView;
    private String url;

    /** The controller the intent names, or null when it names none or it can't be made. */
    public static WebViewExtendController create(Intent intent) {
        Serializable type = intent.getSerializableExtra(WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY);
        if (!(type instanceof Class) || !WebViewExtendController.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        try {
            return (WebViewExtendController) ((Class<?>) type).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Joins the controller to its page before the page loads url; init runs here. */
    public void attach(Activity activity, LinearLayout navigationRightRoot, WebView webView, String url) {
        this.activity = activity;
        this.navigationRightRoot = navigationRightRoot;
        this.webView = webView;
        this.url = url;
        init();
    }

    protected abstract void init();

    protected Activity getActivity() {
        return activity;
    }

    protected LinearLayout getNavigationRightRoot() {
        return navigationRightRoot;
    }

    /** The address the page loads (or has loaded last). */
    public String getUrl() {
        return url;
    }

    /** Sets the address the page will load; during init this replaces the router's address. */
    protected void setUrl(String url) {
        this.url = url;
    }

    /** Loads another address in the page shown. */
    protected void reloadUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
