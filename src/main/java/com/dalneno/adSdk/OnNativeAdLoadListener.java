/*
 * Receives the outcome of a native-ad load: the ads or a failure message.
 */
package com.dalneno.adSdk;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public interface OnNativeAdLoadListener {
    void onAdLoad(List<? extends NativeAdItem> list);

    void onAdLoadFail(String message);
}
