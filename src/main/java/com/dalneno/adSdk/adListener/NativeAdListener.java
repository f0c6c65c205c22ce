/*
 * Native ad callbacks: the common ad callbacks, plus errors and each stage of video playback.
 */
package com.dalneno.adSdk.adListener;

public interface NativeAdListener extends AdListener {
    void onADError(String error);

    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(String message);
}
