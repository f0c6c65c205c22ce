package com.dalneno.adSdk.adAction;

import android.text.TextUtils;

/**
 * The reward video's own download (when no local path came with the intent): plays the file once
 * it is there, or ends the activity when the download fails.
 */
public class DownloadCallback implements com.dalneno.adSdk.common.DownloadCallback<String> {
    private final RewardVideoActivity adActivity;

    public DownloadCallback(RewardVideoActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public void callback(int downloadState, String data) {
        String path = null;
        switch (downloadState) {
            case 1: // id;;;path
                path = data.split(";;;")[1];
                break;
            case 3: // already downloaded
                path = data;
                break;
            case 2:
                if (RewardVideoActivity.adListener != null) {
                    RewardVideoActivity.adListener.onVideoDownloadFailed();
                }
                adActivity.finish();
                return;
            default: // 4 queued, 5 already queued
                return;
        }
        if (TextUtils.isEmpty(path) || RewardVideoActivity.isClosed(adActivity)) {
            return;
        }
        if (RewardVideoActivity.adListener != null) {
            RewardVideoActivity.adListener.onVideoDownloadSuccess();
        }
        RewardVideoActivity.setVideoUrl(adActivity, path);
        RewardVideoActivity.playVideo(adActivity);
    }
}
