package com.ralrazo.UI.tools;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the mall page's loading progress and hides the bar when the page is loaded. */
class MallChromeClient extends WebChromeClient {
    private final UIHLiMallAty activity;

    MallChromeClient(UIHLiMallAty activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
