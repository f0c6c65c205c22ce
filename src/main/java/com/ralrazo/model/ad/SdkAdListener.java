/*
 * Base SDK listener for banner and native ads, and the parent of the banner and reward-video
 * listeners; most callbacks are empty hooks for subclasses. A failure is logged and toasted only
 * when the test switch is on. An ad click hands the jump URL to JumpUrlControl, using the weakly
 * held context.
 */
package com.ralrazo.model.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.common.test.TestControl;

import java.lang.ref.WeakReference;

public class SdkAdListener implements BannerAdListener, NativeAdListener {
    /**
     * Held weakly, so get() can return null after the context is collected, and that null is then
     * passed to handleJump.
     */
    private WeakReference<Context> contextWr;
    private String dalnenoAdPid;

    public SdkAdListener(Context context, String dalnenoAdPid) {
        contextWr = new WeakReference<>(context);
        this.dalnenoAdPid = dalnenoAdPid;
    }


    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdFailed(String message) {
        if (TestControl.getInstance().isTestEnabled()) {
            Log.d("xxx", "onAdFailed:" + dalnenoAdPid + "\n" + message);
            // The toast uses the application context, not contextWr, so it does not depend on the
            // original context still existing.
            ToastUtil.makeText(CalendarApp.appContext, dalnenoAdPid + "\n" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public boolean onDalnenoAdClickCallBack(String jumpUrl, Object extObj) {
        // The boolean from handleJump is returned to the SDK unchanged.
        return JumpUrlControl.handleJump(contextWr.get(), jumpUrl, extObj);

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onVideoLoad() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoError(String message) {

    }

    @Override
    public void onADError(String error) {

    }
}
