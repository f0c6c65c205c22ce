/*
 * Requests native ads for list positions and keeps the results for lookup. Each request pairs a
 * position with an ad id. Loaded ads become NativeAdCard objects keyed by a random UUID in
 * adCards, and NewsCardInfo entries keyed by buildCardKey point at those UUIDs. Only one request
 * runs at a time, guarded by the requesting flag under requestLock; batches that arrive meanwhile
 * are dropped, not queued.
 */
package com.ralrazo.UI.weather;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ralrazo.UI.AD.nativead.NativeAdCard;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.AdsList;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewsAdManager {
    private DalnenoAd dalnenoAd = new DalnenoAd();
    //---------- 新闻 ad
    private Boolean requesting = false;
    private final Object requestLock = new Object();
    /**
     * Cleared by loadAds; adCards is not, so cards from earlier loads stay reachable by their
     * uuid.
     */
    HashMap<String, NewsCardInfo> cardInfos = new HashMap<>();
    private Map<String, NativeAdCard> adCards = new HashMap<>();

    public Map<String, NativeAdCard> getAdCards() {
        return adCards;
    }

    public NewsCardInfo getCardInfo(int position, String fetchUrl) {
        // The second key part is whatever string was paired with the position; loadAds pairs it
        // with the ad id, so position 3 with id "abc" looks up "3_abc".
        return cardInfos.get(buildCardKey(position, fetchUrl));
    }

    protected String buildCardKey(int position, String fetchUrl) {
        return position + "_" + fetchUrl;
    }

    private void requestAds(boolean mIsFirst, List<Pair<Integer, String>> requests) {
        if (requests == null || requests.isEmpty()) {
            return;
        }
        // The check and the set happen under one lock, so two callers cannot both start a request.
        synchronized (requestLock) {
            if (requesting) {
                return;
            }

            requesting = true;
        }
        String padId = "";
        if (requests != null && !requests.isEmpty()) {
            // The whole batch uses the first pair's ad id, and the number of ads requested equals
            // the number of pairs.
            Pair<Integer, String> request = requests.get(0);
            if (request != null) {
                padId = request.second;
            }
        }
        // An empty id clears the flag at once, because no callback will arrive to clear it.
        if (TextUtils.isEmpty(padId)) {
            requesting = false;
            return;
        }
        AdSetting adSetting = new AdSetting.Builder(padId)
                .setContext(CalendarApp.appContext)
                .setFeedAdIsFirstLoad(mIsFirst)
                .setFeedAdRequestAdCount(requests.size())
                .build();
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {

            @Override
            public void onAdLoadFail(String s) {
                synchronized (requestLock) {
                    requesting = false;
                }
            }

            @Override
            public void onAdLoad(List list) {
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        NativeAdItem ad = (NativeAdItem) list.get(i);
                        String uuid = UUID.randomUUID().toString();
                        NativeAdCard card = new NativeAdCard(CalendarApp.appContext, ad);
                        adCards.put(uuid, card);
                        // Ad i is matched to request i. Ads beyond the request count still get a
                        // card but no card info; for example, 3 requests and 4 ads leave the
                        // fourth card without info.
                        if (i < requests.size()) {
                            NewsCardInfo info = createCardInfo(uuid, requests.get(i).first, requests.get(i).second);
                            cardInfos.put(buildCardKey(requests.get(i).first, requests.get(i).second), info);
                        }
                    }
                }
                // Cleared on both success and failure so the next batch can go ahead.
                synchronized (requestLock) {
                    requesting = false;
                }
            }
        });
        return;

    }

    private NewsCardInfo createCardInfo(String uuid, Integer position, String dalnenoAdPid) {
        NewsCardInfo cardInfo = new NewsCardInfo();
        cardInfo.adIndex = position;
        cardInfo.dalnenoAdPid = dalnenoAdPid;
        cardInfo.style = 2;
        cardInfo.uuid = uuid;
        return cardInfo;
    }

    public void loadAds(List<AdsList> adsLists) {
        // Drops the old position mappings before issuing a first-load request for the new slots.
        cardInfos.clear();
        requestAdCards(true, toAdPairs(adsLists));
    }

    private List<Pair<Integer, String>> toAdPairs(List<AdsList> adsLists) {
        List<Pair<Integer, String>> requests = new ArrayList<>();
        // A null list gives an empty request list, which requestAdCards ignores.
        if (adsLists != null) {
            for (AdsList list : adsLists) {
                requests.add(new Pair<Integer, String>(list.adIndex, list.dalnenoAdPid));
            }
        }

        return requests;
    }

    /**
     * @param requests pair<Integer, String>: Integer 当前列表第几个广告; String: 广告id
     */
    public void requestAdCards(boolean mIsFirst, List<Pair<Integer, String>> requests) {
        // Logs each pair, then hands the batch to requestAds, which may drop it if a request is
        // already running.
        if (requests == null || requests.isEmpty()) {
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            Pair<Integer, String> pair = requests.get(i);
            Log.d("xxx", "requestAdCardInfo: adIndex: " + pair.first + ", fetchUrl: " + pair.second);
        }
        requestAds(mIsFirst, requests);


    }

    public interface OnListViewStateChange {
        void onCardStateChanged(int index, NativeAdCard card);
    }
}
