package com.dalneno.adSdk.adListener;

/** Download state of the app an ad offers. */
public interface OnDownloadListener {
    void onIdle();

    void onDownloadActive(int progress);

    void onDownloadPaused(int progress);

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();

    void onNeedUpgrade();
}
