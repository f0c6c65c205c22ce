// Stand-in for the GDT (Tencent ads) SDK's splash ad: there is no ad service here, so every request reports no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
            final SplashADListener listener, int fetchDelay) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError("no ad"));
                }
            });
        }
    }
}
