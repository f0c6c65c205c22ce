package com.ralrazo.UI.tools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download link of the web screen to the system, which fetches it. */
class ElecDownloadListener implements DownloadListener {
    private final UIElecSupplierWebviewAty activity;

    ElecDownloadListener(UIElecSupplierWebviewAty activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
