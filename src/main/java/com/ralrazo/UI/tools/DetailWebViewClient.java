package com.ralrazo.UI.tools;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The zodiac detail's web part: links open in the same view, and the loading hint goes once the page is in. */
class DetailWebViewClient extends WebViewClient {
    private final UIHLiShenXiaoDeailAty activity;

    DetailWebViewClient(UIHLiShenXiaoDeailAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webHint.setVisibility(View.GONE);
    }
}
