/*
 * Interstitial callbacks: the ad is ready, and the ad is dismissed.
 */
package com.dalneno.adSdk.adListener;

public interface InterstitialAdListener extends AdListener {
    void onAdReady();

    void onAdDismissed();
}
