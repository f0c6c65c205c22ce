package com.dalneno.adSdk.adListener;

/** Callbacks every ad placement gets from the ad SDK. */
public interface AdListener {
    void onAdPresent();

    void onAdFailed(String message);

    void onAdClick();

    /** Returns true when the app handled the click itself (the SDK then opens nothing). */
    boolean onDalnenoAdClickCallBack(String jumpUrl, Object extObj);
}
