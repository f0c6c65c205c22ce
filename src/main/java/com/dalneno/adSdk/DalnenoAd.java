/*
 * Each load method sends the same kind of request through request(), sized to the placement's
 * container, and waits for AdRequest's callback. In the callback the answer's sub items are
 * gathered by subItems, and an empty result goes to the listener as a failure worded by
 * noAdMessage. Otherwise the ad is passed to a DalnenoAdPlatform that is created on first need and
 * kept for later loads and shows. The destroyed flag, set by onDestroy, makes every callback that
 * arrives later do nothing.
 */
package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;

import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adPlatform.DalnenoAdPlatform;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's entry to the own ad SDK: one instance per placement. Each load asks the ad server
 * (AdRequest) for the placement's pid; when it answers with no ad, the placement's listener hears
 * the failure and the placement keeps its no-ad state.
 */
public class DalnenoAd {

    private boolean destroyed;
    private DalnenoAdPlatform platform;

    /**
     * Created once, with the permission flag of the first setting that gets here; later settings'
     * flags are ignored.
     */
    private DalnenoAdPlatform platform(AdSetting setting) {
        if (platform == null) {
            platform = new DalnenoAdPlatform(setting.isDalnenoAdCheckPermissions());
        }
        return platform;
    }

    public void loadNativeAd(final AdSetting setting, final OnNativeAdLoadListener listener) {
        // With adCountNotLimit the count is sent as given, even zero; otherwise it is at least
        // one, so a count of 0 becomes 1.
        request(setting, setting.isAdCountNotLimit() ? setting.getFeedAdRequestAdCount()
                : Math.max(1, setting.getFeedAdRequestAdCount()), new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                // Answers that arrive after onDestroy, or with no one to tell, are dropped.
                if (destroyed || listener == null) {
                    return;
                }
                // All served ads in one item: the platform numbers them and reports their shows and clicks.
                RequestResult.DalnenoAdItem all = new RequestResult.DalnenoAdItem();
                // Every served sub item, from all DalnenoAdItems in the answer, goes into one
                // item.
                all.ads = new ArrayList<>(subItems(bSuccess, result));
                if (all.ads.isEmpty()) {
                    listener.onAdLoadFail(noAdMessage(msg));
                } else {
                    // No setting object is passed, so the platform gets null for it.
                    platform(setting).loadFeedAds(setting.getContext(), null, all, listener);
                }
            }
        });
    }

    public void showBannerAd(final AdSetting setting, final BannerAdListener listener) {
        request(setting, 1, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                if (destroyed || listener == null) {
                    return;
                }
                List<RequestResult.DalnenoAdItem.DalnenoAdSubItem> subs = subItems(bSuccess, result);
                // An ad with no container to show it in counts as a failure.
                if (subs.isEmpty() || setting.getAdContainer() == null) {
                    listener.onAdFailed(noAdMessage(msg));
                    return;
                }
                // Only the first sub item is shown; any others are ignored.
                platform(setting).showBannerAd(setting.getContext(), subs.get(0), setting.getAdContainer(), listener,
                        setting.getBannerAdPaddingDp());
            }
        });
    }

    public void loadRewardVideoAd(final AdSetting setting, final RewardVideoAdListener listener) {
        request(setting, 1, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                if (destroyed || listener == null) {
                    return;
                }
                // The first sub item with a non-empty video URL is loaded; sub items without one
                // are skipped.
                for (RequestResult.DalnenoAdItem.DalnenoAdSubItem sub : subItems(bSuccess, result)) {
                    if (sub.video != null && sub.video.vurl != null && sub.video.vurl.length() > 0) {
                        platform(setting).loadRewardVideoAd(setting.getContext(), sub, listener);
                        return;
                    }
                }
                // Reached when no sub item had a video URL, including when the request failed.
                listener.onAdFailed(noAdMessage(msg));
            }
        });
    }

    /** Shows the loaded reward video; with no video loaded there is nothing to show. */
    public void showRewardVideoAd(Activity activity) {
        // Does nothing until a platform has been created by a successful load.
        if (platform != null) {
            platform.showRewardVideoAd(activity);
        }
    }

    public void onDestroy() {
        // Set before the platform is destroyed, so answers still in flight are dropped.
        destroyed = true;
        if (platform != null) {
            platform.onDestroy();
        }
    }

    private void request(AdSetting setting, int count, AdRequest.OnGetAdListener onGetAd) {
        Context context = setting.getContext();
        // Size is 0 by 0 with no container, and also before the container has been laid out.
        int width = setting.getAdContainer() == null ? 0 : setting.getAdContainer().getWidth();
        int height = setting.getAdContainer() == null ? 0 : setting.getAdContainer().getHeight();
        new AdRequest().requestAd(context, onGetAd, 1, count, setting.getAdPid(), width, height);
    }

    private static List<RequestResult.DalnenoAdItem.DalnenoAdSubItem> subItems(boolean success, RequestResult result) {
        List<RequestResult.DalnenoAdItem.DalnenoAdSubItem> subs = new ArrayList<>();
        // A failed request or a missing result gives an empty list, which callers treat as no ad.
        if (!success || result == null) {
            return subs;
        }
        for (RequestResult.AdItem item : result.itemsList) {
            // Items of other types, and DalnenoAdItems with a null ad list, add nothing.
            if (item instanceof RequestResult.DalnenoAdItem && ((RequestResult.DalnenoAdItem) item).ads != null) {
                subs.addAll(((RequestResult.DalnenoAdItem) item).ads);
            }
        }
        return subs;
    }

    private static String noAdMessage(String msg) {
        // For example, null or "" gives "no ad", while "timeout" is passed on unchanged.
        return msg == null || msg.length() == 0 ? "no ad" : msg;
    }
}
