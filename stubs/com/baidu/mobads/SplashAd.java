// Stand-in for the Baidu mobads SDK's splash ad: there is no ad service here, so every request reports no ad.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public static void setAppSid(Context context, String appSid) {
    }

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
            boolean canClick) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ad");
                }
            });
        }
    }
}
