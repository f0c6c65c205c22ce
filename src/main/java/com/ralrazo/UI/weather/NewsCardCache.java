/*
 * Caches one news card per ad slot and fetch URL, fetching each card in the background at most
 * once until the cache is cleared. reload empties the map and requests every ad that has a fetch
 * URL. requestCard stores a null placeholder before the request starts, and the request callbacks
 * overwrite it with the parsed card or with null. getCard reads results, and removeCard lets one
 * entry be fetched again.
 */
package com.ralrazo.UI.weather;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsListEntity;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;

import java.util.HashMap;
import java.util.List;

public class NewsCardCache {

    /**
     * Maps composite keys to cards; a present key with a null value means the fetch is pending or
     * failed, so getCard returns null for absent, pending and failed entries alike.
     */
    HashMap<String, NewsCardInfo> cache = new HashMap<String, NewsCardInfo>();

    public NewsCardInfo getCard(int adIndex, String key) {
        return cache.get(cacheKey(adIndex, key));
    }

    public void removeCard(int adIndex, String key) {
        cache.remove(cacheKey(adIndex, key));
    }

    /**
     * Joins slot and key with an underscore, so slot 3 and key "feed" give "3_feed".
     */
    protected String cacheKey(int adIndex, String key) {
        return adIndex + "_" + key;
    }

    public void reload(List<NewsListEntity.AdItem> ads) {
        cache.clear();
        requestAds(ads);
    }

    public void requestCard(final int adIndex, final String key) {
        synchronized (cache) {
            // The placeholder makes containsKey true while the request runs, so a second call for
            // the same entry sends nothing; after a failure the null stays, so the entry is not
            // retried until removeCard or reload.
            if (!cache.containsKey(cacheKey(adIndex, key))) {
                cache.put(cacheKey(adIndex, key), null);
                new NewsCardRequest()
                        .setKey(key)
                        .setAdIndex(adIndex)
                        .setUrl(key)
                        .requestBackground(new RequestParams(), new NewsCardRequest.NewsCardListener() {
                            @Override
                            public void onSuccess(NewsCardResult result) {
                                cache.put(cacheKey(result.adIndex, result.key), result.card);
                            }

                            @Override
                            public void onFailure(NewsCardResult result) {
                                cache.put(cacheKey(result.adIndex, result.key), null);
                            }
                        });
            }
        }
    }

    private void requestAds(List<NewsListEntity.AdItem> ads) {
        // The empty-cache check always passes when called from reload, which clears first; ads
        // with an empty fetchUrl are skipped.
        if (cache.size() == 0 && ads != null && ads.size() > 0) {
            for (NewsListEntity.AdItem ad : ads) {
                if (!TextUtils.isEmpty(ad.fetchUrl)) {
                    Log.e("xxx", "request ad info");
                    requestCard(ad.adIndex, ad.fetchUrl);
                }
            }
        }
    }

    public static class NewsCardRequest extends BaseRequest {

        public NewsCardRequest() {
            requestByGet = true;
            // The result object exists before the request is sent, so setAdIndex and setKey can
            // stamp it, and the callback can tell which cache entry the response belongs to.
            result = new NewsCardResult();
        }

        public NewsCardRequest setAdIndex(int adIndex) {
            ((NewsCardResult) result).adIndex = adIndex;
            return this;
        }

        public NewsCardRequest setKey(String key) {
            ((NewsCardResult) result).key = key;
            return this;
        }

        public abstract static class NewsCardListener extends OnResponseListener {

            @Override
            public <Result extends RequestResult> void onComplete(boolean success, Result data) {
                if (success) {
                    onSuccess((NewsCardResult) data);
                } else {
                    onFailure((NewsCardResult) data);
                }
            }

            public abstract void onSuccess(NewsCardResult result);

            public abstract void onFailure(NewsCardResult result);
        }

        @Override
        public void loadResponse(String json) {
            ((NewsCardResult) result).card = fromJson(json, NewsCardInfo.class);
        }
    }

    public static class NewsCardResult extends RequestResult {
        public int adIndex;
        public String key;
        public NewsCardInfo card;
    }

}
