package com.dalneno.adSdk.adListener;

public interface BannerAdListener extends AdListener {
    /** The user closed the banner (its container is hidden). */
    void onAdClosed();
}
