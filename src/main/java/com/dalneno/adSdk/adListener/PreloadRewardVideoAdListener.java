package com.dalneno.adSdk.adListener;

public interface PreloadRewardVideoAdListener {
    /** code 4 means the platform has no preloaded video to show. */
    void onShow(int code, String message);
}
