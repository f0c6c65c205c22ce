/*
 * Declares what each platform must implement: permission checks, loading and showing each ad
 * format, its tracking URL lists, and teardown. The concrete reporting methods all end in report,
 * which queues one GET per URL on the shared RequestManager and ignores the answers. reportOnShow
 * and reportOnClick take a serial and a click point, but this base class does not use them. The
 * popup helpers share the window's alpha: a caller dims the window with setBackgroundAlpha, and
 * the popup from showInterstitialPopup sets it back to 1 when it is dismissed.
 */
package com.dalneno.adSdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.ralrazo.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of an ad platform: what each platform shows, plus the tracking reports (GET of each
 * tracking URL the server gave) and the popup helpers they share.
 */
public abstract class AdToast {

    public abstract boolean isNeedShowSplashCountdownView();

    public abstract boolean checkPermission(Context context);

    public abstract boolean isThisTypeAd(Object item);

    public abstract void loadInterstitialAd(Context context, Object item, ViewGroup adView, InterstitialAdListener adListener);

    public abstract void showInterstitialAd(Activity activity);

    public abstract void loadRewardVideoAd(Context context, Object item, RewardVideoAdListener adListener);

    public abstract void showRewardVideoAd(Activity activity);

    public abstract void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener listener);

    public abstract void showSplashAd(Context context, Object item, ViewGroup parent, ViewGroup adView, TextView countdownTV, SplashAdListener adListener, long fetchDelay);

    /**
     * DalnenoAd passes null for setting, so implementations must accept a null setting.
     */
    public abstract void loadFeedAds(Context context, setting setting, Object item, OnNativeAdLoadListener adLoadListener);

    public abstract void showBannerAd(Context context, Object item, ViewGroup parent, BannerAdListener adListener, Rect paddingSet);

    public abstract void loadFullScreenVideoAd(Context context, Object item, FlFullScreenVideoAdListener listener);

    public abstract void showFullScreenVideoAd(Activity activity);

    public abstract ArrayList<String> getAdFillUrls(Object item);

    public abstract ArrayList<String> getAdShowUrls(Object item);

    public abstract void onDestroy();

    /** Sends each tracking URL once (GET); the answers are not read. */
    public void report(Context context, List<String> urls) {
        // A null list sends nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Null or empty entries are skipped; the other URLs are still sent.
            if (url == null || url.length() == 0) {
                continue;
            }
            // The request is only queued here, so report returns before it is sent; both listeners
            // are empty, so failures pass silently.
            RequestManager.getInstance().addRequest(new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        }
    }

    /**
     * In this base class materialSerial is not used; the URLs are sent as they are.
     */
    public void reportOnShow(Context context, List<String> urls, int materialSerial) {
        report(context, urls);
    }

    /**
     * clickXY is not used here; only the URLs are sent.
     */
    public void reportOnClick(Context context, List<String> urls, Point clickXY) {
        report(context, urls);
    }

    /** The reward video's end card was closed. */
    public void reportOnDalnenoEndcardClose(Context context, List<String> urls) {
        report(context, urls);
    }

    /** The reward video reached one of its tracked seconds. */
    public void reportOnDalnenoVideoTracking(Context context, List<String> urls) {
        report(context, urls);
    }

    /** Dims (alpha < 1) or restores the activity's window behind a popup. */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        // Alpha applies to the whole activity window; 1f is fully opaque and smaller values let
        // what lies behind show through.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** A popup of the given size holding adView; the window brightens again when it closes. */
    public PopupWindow showInterstitialPopup(final Activity activity, ViewGroup adView, int width, int height) {
        // A view can have only one parent, so adView is first taken out of any layout that still
        // holds it.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Focusable, so the popup takes key and touch input while it is open.
        PopupWindow popup = new PopupWindow(adView, width, height, true);
        // A transparent background, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming the caller applied before showing the popup.
                setBackgroundAlpha(activity, 1f);
            }
        });
        // Returned unshown; the caller must show it and dim the window.
        return popup;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
