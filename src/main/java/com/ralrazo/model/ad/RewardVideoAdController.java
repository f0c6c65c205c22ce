/*
 * Runs one rewarded-video ad for each controller, tied to the lifecycle of a FragmentActivity.
 * loadAd creates a DalnenoAd and passes it an anonymous SdkRewardVideoAdListener. Its callbacks
 * set adPresented, forward events to an optional IVideoAdListener, and call resetAd after a
 * failure, reward, dismissal or completion. showAd plays the ad only once onAdPresent has marked
 * it presented, so callers load, wait for onVideoAdPresent, then show. The activity is held weakly
 * and dropped on ON_DESTROY, and after that loadAd and showAd return without acting.
 */
package com.ralrazo.model.ad;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;

import java.lang.ref.WeakReference;

public class RewardVideoAdController implements LifecycleObserver {

    private WeakReference<Activity> activityRef;
    /**
     * True from loadAd until the next resetAd; while it is true, further loadAd calls are ignored.
     */
    private boolean adLoading;
    /**
     * Set only by the onAdPresent callback and cleared by resetAd; showAd requires it.
     */
    private boolean adPresented;
    private DalnenoAd ad;
    private IVideoAdListener listener;

    public RewardVideoAdController(FragmentActivity activity) {
        Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.addObserver(this);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Nulling activityRef makes every later loadAd and showAd return early, and the held ad is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestory() {
        activityRef = null;
        if (ad != null) {
            ad.onDestroy();
        }
        ad = null;
    }

    public void loadAd(String adPid) {
        // Ignores the call while a load is in flight or once the activity is gone or destroyed.
        if (adLoading || activityRef == null || activityRef.get() == null) {
            return;
        }
        // Drops the previous ad and flags first, so only one DalnenoAd is held at a time.
        resetAd();
        adLoading = true;
        ad = new DalnenoAd();
        AdSetting setting = new AdSetting.Builder(adPid)
                .setContext(activityRef.get())
                .build();

        // The anonymous listener reads and writes this controller's fields, so each callback that
        // calls resetAd destroys the ad and clears both flags, allowing a new loadAd.
        ad.loadRewardVideoAd(setting, new SdkRewardVideoAdListener(activityRef.get(), adPid) {
            @Override
            public void onVideoDownloadSuccess() {
                Log.e("xxx", "loadRewardVideoAd onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                resetAd();
                Log.e("xxx", "loadRewardVideoAd onVideoDownloadFailed");
            }

            @Override
            public void onReward() {
                Log.e("xxx", "loadRewardVideoAd onReward");
                if (listener != null) {
                    listener.onVideoAdReward(RewardVideoAdController.this);
                }
                // The listener is notified before the reset, so isAdPresented still returns true
                // inside onVideoAdReward.
                resetAd();
            }

            @Override
            public void onAdDismissed() {
                Log.e("xxx", "loadRewardVideoAd onAdDismissed");
                if (listener != null) {
                    listener.onVideoAdDismissed(RewardVideoAdController.this);
                }
                resetAd();
            }

            @Override
            public void onVideoComplete() {
                Log.e("xxx", "loadRewardVideoAd onVideoComplete");
                // Completion only resets; no IVideoAdListener method is called for it.
                resetAd();
            }

            @Override
            public void onAdPresent() {
                // The super implementation in SdkAdListener is empty.
                super.onAdPresent();
                Log.e("xxx", "loadRewardVideoAd onReward");
                adPresented = true;
                if (listener != null) {
                    listener.onVideoAdPresent(RewardVideoAdController.this);
                }
            }

            @Override
            public void onAdFailed(String s) {
                // The reset happens before notifying, so onVideoAdFailed sees isAdPresented false
                // and may call loadAd again right away.
                resetAd();
                Log.e("xxx", "loadRewardVideoAd onAdFailed: " + s);
                if (listener != null) {
                    listener.onVideoAdFailed(RewardVideoAdController.this, s);
                }
            }
        });
    }

    public void showAd() {
        if (activityRef == null || activityRef.get() == null || !adPresented) {
            return;
        }
        if (ad != null) {
            ad.showRewardVideoAd(activityRef.get());
        }
    }

    public boolean isAdPresented() {
        return adPresented;
    }

    /**
     * Shared teardown used by loadAd and the terminal callbacks; safe to call when ad is already
     * null.
     */
    private void resetAd() {
        if (ad != null) {
            ad.onDestroy();
            ad = null;
        }
        adPresented = false;
        adLoading = false;
    }

    public void setListener(IVideoAdListener listener) {
        this.listener = listener;
    }

    public IVideoAdListener getListener() {
        return listener;
    }

    /**
     * Each callback receives the controller, so one listener can serve several controllers.
     */
    public interface IVideoAdListener {
        public void onVideoAdPresent(RewardVideoAdController controller);

        public void onVideoAdFailed(RewardVideoAdController controller, String errorMessage);

        public void onVideoAdReward(RewardVideoAdController controller);

        public void onVideoAdDismissed(RewardVideoAdController controller);
    }
}
