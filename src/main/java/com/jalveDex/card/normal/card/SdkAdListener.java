/*
 * Receives ad SDK callbacks for both banner and native ads. Only failure logging and click
 * handling do anything here: a click action goes to JumpUrlControl with the stored context, and
 * its boolean is returned to the SDK. Every other callback is empty and can be overridden, as
 * SdkBannerAdListener does.
 */
package com.jalveDex.card.normal.card;

import android.content.Context;
import android.util.Log;

import com.ralrazo.Control.JumpUrlControl;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;

import java.lang.ref.WeakReference;

public class SdkAdListener implements BannerAdListener, NativeAdListener {

    /**
     * Held weakly so this listener does not keep the context alive; once the context is collected,
     * handleJump receives null.
     */
    private WeakReference<Context> contextWr;
    private String dalnenoAdPid;

    public SdkAdListener(Context context, String pid) {
        contextWr = new WeakReference<>(context);
        dalnenoAdPid = pid;
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdFailed(String s) {
        Log.d("xxx", "onAdFailed:" + dalnenoAdPid + "\n" + s);
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public boolean onDalnenoAdClickCallBack(String action, Object reserve) {
        // The returned value from JumpUrlControl is passed straight back to the SDK as the click
        // result.
        return JumpUrlControl.handleJump(contextWr.get(), action, reserve);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onADError(String s) {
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
    public void onVideoError(String s) {
    }
}
