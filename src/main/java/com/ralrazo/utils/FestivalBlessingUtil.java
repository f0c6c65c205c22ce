/*
 * Keeps in-memory caches of festival blessings and greeting cards, keyed by id and filled by a
 * background request. loadFestivalData must succeed before the getters find anything; until then,
 * and after a failure, every lookup gives null. The caches are static and never cleared, so a
 * repeat load overwrites entries with the same id and keeps the rest.
 */
package com.ralrazo.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingRequest;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingRequestParams;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingResult;

/**
 * 节日祝福，祝福语，和祝福语对应活动的工具
 */

public class FestivalBlessingUtil {

    /**
     * Only entries with a non-empty icon are stored, so every cached blessing or greeting has an
     * icon.
     */
    private static SparseArray<FestivalBlessingAndGreetingResult.Response.Result.Blessings> blessingsCache = new SparseArray<>();
    private static SparseArray<FestivalBlessingAndGreetingResult.Response.Result.Greetings> greetingsCache = new SparseArray<>();

    /**
     * 加载数据到缓存
     */
    public static void loadFestivalData() {
        // 加载祝福语和贺卡图标数据到缓存中
        FestivalBlessingAndGreetingRequest request = new FestivalBlessingAndGreetingRequest();
        FestivalBlessingAndGreetingRequestParams params = new FestivalBlessingAndGreetingRequestParams();
        // Returns at once; the listener fills the caches later, when the response arrives.
        request.requestBackground(params, new FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingOnResponseListener() {
            @Override
            public void onRequestSuccess(FestivalBlessingAndGreetingResult result) {
                // Each level of the response is null-checked; a missing level leaves both caches
                // as they were.
                if (result != null && result.response != null && result.response.result != null) {
                    if (result.response.result.blessings != null) {
                        for (int i = 0; i < result.response.result.blessings.size(); i++) {
                            FestivalBlessingAndGreetingResult.Response.Result.Blessings blessings = result.response.result.blessings.get(i);
                            if (blessings != null && !TextUtils.isEmpty(blessings.icon)) {
                                // A duplicate id overwrites the earlier entry, so the last one in
                                // the list wins.
                                blessingsCache.put(blessings.id, blessings);
                            }
                        }
                    }
                    if (result.response.result.greetings != null) {
                        for (int i = 0; i < result.response.result.greetings.size(); i++) {
                            FestivalBlessingAndGreetingResult.Response.Result.Greetings greetings = result.response.result.greetings.get(i);
                            if (greetings != null && !TextUtils.isEmpty(greetings.icon)) {
                                greetingsCache.put(greetings.id, greetings);
                            }
                        }
                    }
                }
            }

            // Failures are ignored, and previously cached data stays in place.
            @Override
            public void onRequestFail(FestivalBlessingAndGreetingResult festivalBlessingAndGreetingResult) {

            }
        });
    }

    /**
     * 从缓存中获取祝福语
     */
    public static FestivalBlessingAndGreetingResult.Response.Result.Blessings getBlessing(int id) {
        return blessingsCache.get(id,null);
    }

    /**
     * 从缓存中获取贺卡
     */
    public static FestivalBlessingAndGreetingResult.Response.Result.Greetings getGreeting(int id) {
        return greetingsCache.get(id,null);
    }

    /**
     * 从缓存中获取祝福语和贺卡的图标
     */
    public static String getIcon(int id) {
        // Blessings are checked first, so when both caches hold the same id the blessing's icon is
        // returned. The result is null only when neither cache has the id.
        String url = null;
        FestivalBlessingAndGreetingResult.Response.Result.Blessings blessings = blessingsCache.get(id,null);
        if(blessings != null)
            url = blessings.icon;
        else {
            FestivalBlessingAndGreetingResult.Response.Result.Greetings greetings = greetingsCache.get(id,null);
            if (greetings != null)
                url = greetings.icon;
        }
        return url;
    }

    /**
     * 从缓存中获取祝福语和贺卡的活动
     */
    public static String getAct(int id) {
        // Uses the same precedence as getIcon, but act was never checked at load time and may
        // itself be null or empty.
        String url = null;
        FestivalBlessingAndGreetingResult.Response.Result.Blessings blessings = blessingsCache.get(id,null);
        if(blessings != null)
            url = blessings.act;
        else {
            FestivalBlessingAndGreetingResult.Response.Result.Greetings greetings = greetingsCache.get(id,null);
            if (greetings != null)
                url = greetings.act;
        }
        return url;
    }

}
