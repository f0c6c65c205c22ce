/*
 * Bridges a rewarded-video ad's callbacks to a single yes/no ResultListener. The ad is shown as
 * soon as it is present, a reward reports true and a failure reports false, while a dismissal
 * reports nothing.
 */
package com.ralrazo.scenelib.activity.web.listener;

import com.ralrazo.model.ad.RewardVideoAdController;
import com.jalveDex.listener.ResultListener;

/**
 * 描述：激励视频
 */

public class AwardVideoListener implements RewardVideoAdController.IVideoAdListener {
    /**
     * Optional, and set through setListener before the ad callbacks fire; while it is null,
     * results are dropped.
     */
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdPresent(RewardVideoAdController rewardVideoAd) {
        rewardVideoAd.showAd();
    }

    @Override
    public void onVideoAdDismissed(RewardVideoAdController rewardVideoAd) {
    }

    @Override
    public void onVideoAdFailed(RewardVideoAdController rewardVideoAd, String errorMsg) {
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public void onVideoAdReward(RewardVideoAdController rewardVideoAd) {
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
