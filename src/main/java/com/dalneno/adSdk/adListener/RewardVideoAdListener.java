/*
 * Reward video callbacks, from the video's download through the reward and completion to
 * dismissal.
 */
package com.dalneno.adSdk.adListener;

public interface RewardVideoAdListener {
    void onAdPresent();

    void onAdFailed(String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onReward();

    void onVideoComplete();

    void onAdDismissed();
}
