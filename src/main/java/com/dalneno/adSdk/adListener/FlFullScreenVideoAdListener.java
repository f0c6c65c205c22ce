/*
 * Told when a full-screen video ad fails, and given the failure message.
 */
package com.dalneno.adSdk.adListener;

public interface FlFullScreenVideoAdListener {
    void onAdFailed(String message);
}
