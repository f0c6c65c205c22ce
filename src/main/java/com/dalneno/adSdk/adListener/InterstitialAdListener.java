package com.dalneno.adSdk.adListener;

public interface InterstitialAdListener {
    void onAdPresent();

    void onAdReady();

    void onAdFailed(String message);

    void onAdDismissed();
}
