package com.ralrazo.UI.tools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) links in the web screen; other schemes (tel:, market: ...) go to the app that
 * handles them, and are dropped when there is none.
 */
class ElecWebViewClient extends WebViewClient {
    private final UIElecSupplierWebviewAty activity;

    ElecWebViewClient(UIElecSupplierWebviewAty activity) {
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
}
