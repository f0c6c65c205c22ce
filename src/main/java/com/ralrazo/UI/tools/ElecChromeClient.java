package com.ralrazo.UI.tools;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress in the web screen's progress bar and hides it when done. */
class ElecChromeClient extends WebChromeClient {
    private final UIElecSupplierWebviewAty activity;

    ElecChromeClient(UIElecSupplierWebviewAty activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressBar == null) {
            return;
        }
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
