package com.ralrazo.UI.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the mall's http(s) pages in the mall view and remembers the page shown, which the reload
 * button loads again; the first page loaded is the mall's home. Other schemes go to the app that
 * handles them.
 */
class MallWebViewClient extends WebViewClient {
    private final UIHLiMallAty activity;

    MallWebViewClient(UIHLiMallAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.currentUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.homeUrl == null) {
            activity.homeUrl = url;
        }
        activity.loaded = true;
    }
}
