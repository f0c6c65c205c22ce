package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;

import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.adPlatform.item.DalnenoNativeAdItem;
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

    public void loadNativeAd(AdSetting setting, final OnNativeAdLoadListener listener) {
        request(setting, setting.isAdCountNotLimit() ? setting.getFeedAdRequestAdCount()
                : Math.max(1, setting.getFeedAdRequestAdCount()), new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                if (destroyed || listener == null) {
                    return;
                }
                List<NativeAdItem> items = new ArrayList<>();
                for (RequestResult.DalnenoAdItem.DalnenoAdSubItem sub : subItems(bSuccess, result)) {
                    items.add(new DalnenoNativeAdItem(sub, items.size() + 1));
                }
                if (items.isEmpty()) {
                    listener.onAdLoadFail(noAdMessage(msg));
                } else {
                    listener.onAdLoad(items);
                }
            }
        });
    }

    public void showBannerAd(AdSetting setting, final BannerAdListener listener) {
        request(setting, 1, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                if (destroyed || listener == null) {
                    return;
                }
                // Banners of served ads are drawn by adPlatform.DalnenoAdPlatform.showBannerAd,
                // which is not in the build yet; without it a served banner cannot be shown.
                listener.onAdFailed(subItems(bSuccess, result).isEmpty() ? noAdMessage(msg) : "banner platform unavailable");
            }
        });
    }

    public void loadRewardVideoAd(AdSetting setting, final RewardVideoAdListener listener) {
        request(setting, 1, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean bSuccess, String msg, RequestResult result) {
                if (destroyed || listener == null) {
                    return;
                }
                // Reward videos play in adAction.RewardVideoActivity through DalnenoAdPlatform,
                // which is not in the build yet.
                listener.onAdFailed(subItems(bSuccess, result).isEmpty() ? noAdMessage(msg) : "video platform unavailable");
            }
        });
    }

    /** Shows the loaded reward video; with no video loaded there is nothing to show. */
    public void showRewardVideoAd(Activity activity) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    private void request(AdSetting setting, int count, AdRequest.OnGetAdListener onGetAd) {
        Context context = setting.getContext();
        int width = setting.getAdContainer() == null ? 0 : setting.getAdContainer().getWidth();
        int height = setting.getAdContainer() == null ? 0 : setting.getAdContainer().getHeight();
        new AdRequest().requestAd(context, onGetAd, 1, count, setting.getAdPid(), width, height);
    }

    private static List<RequestResult.DalnenoAdItem.DalnenoAdSubItem> subItems(boolean success, RequestResult result) {
        List<RequestResult.DalnenoAdItem.DalnenoAdSubItem> subs = new ArrayList<>();
        if (!success || result == null) {
            return subs;
        }
        for (RequestResult.AdItem item : result.itemsList) {
            if (item instanceof RequestResult.DalnenoAdItem && ((RequestResult.DalnenoAdItem) item).ads != null) {
                subs.addAll(((RequestResult.DalnenoAdItem) item).ads);
            }
        }
        return subs;
    }

    private static String noAdMessage(String msg) {
        return msg == null || msg.length() == 0 ? "no ad" : msg;
    }
}
