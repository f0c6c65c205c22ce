/*
 * Combines the base ad listener with the SDK's reward-video interface; it is abstract, so
 * RewardVideoAdController supplies the video callbacks in an anonymous subclass.
 */
package com.ralrazo.model.ad;

import android.content.Context;

import com.dalneno.adSdk.adListener.RewardVideoAdListener;

public abstract class SdkRewardVideoAdListener extends SdkAdListener implements RewardVideoAdListener {
    public SdkRewardVideoAdListener(Context context, String dalnenoAdPid) {
        super(context, dalnenoAdPid);
    }
}
