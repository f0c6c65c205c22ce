/*
 * Holds one city page result and turns its raw items into news tabs and ad slots. parseItems walks
 * the items, treating type 701 and type 702 entries differently, and fills newsTabs and adsList
 * for the getters to return. The getters return these same backing lists, which the next
 * parseItems call clears. A 701 item can also overwrite the shared NewsTabManager.cpuAppId.
 */
package com.ralrazo.UI.weather;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.AdsList;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class MainPageInfo {

    /**
     * setDate replaces a null argument with today's date.
     */
    public DateInfo date = new DateInfo();
    public String cityId;
    public String cityName;
    public ArrayList<CityWeatherPageResult.Response.Result.Items> items;

    public ArrayList<NewsTab> newsTabs = new ArrayList<>();
    public ArrayList<AdsList> adsList = new ArrayList<>();


    public MainPageInfo() {
    }

    public void parseItems() {
        // Both lists are cleared first, so repeated calls rebuild the lists instead of appending;
        // null or empty items leave them empty.
        newsTabs.clear();
        adsList.clear();


        // Carried across all items: each 701 item overwrites it, while a 702 item fills it only
        // while it is still empty.
        String videoUrl = "";
        if (!hasItems()) {
            return;
        }

        for (CityWeatherPageResult.Response.Result.Items item : items) {
            if (item.type == 701) {
                CityWeatherPageResult.Response.Result.Items_Type_701 item_type_701 = (CityWeatherPageResult.Response.Result.Items_Type_701) item;
                if(!TextUtils.isEmpty(item_type_701.newsAppId)){
                    NewsTabManager.cpuAppId = item_type_701.newsAppId;
                }
                videoUrl = item_type_701.videoUrl;
                String souhuApi = item_type_701.souhuApi;
                String fetchUrl = item_type_701.fetchUrl;
                if (item_type_701.baiduNewsTab != null) {
                    boolean hasRecommend = false;
                    for (CityWeatherPageResult.Response.Result.Items_Type_701.BaiduNewsTab newsTab : item_type_701.baiduNewsTab) {
                        NewsTab tab = new NewsTab();
                        tab.channelId = newsTab.channelId + "";
                        tab.useWebView = true;
                        tab.title = newsTab.title;
                        // Asks NewsTabManager to fill in the URL when the tab has a channel id but
                        // no URL.
                        if (!TextUtils.isEmpty(tab.channelId) && TextUtils.isEmpty(tab.url)) {
                            NewsTabManager.loadUrl(tab);
                        }
                        // Once any tab has this title, the flag stays true for the rest of the
                        // loop.
                        hasRecommend = "推荐".equals(tab.title) ? true : hasRecommend;
                        newsTabs.add(tab);
                    }
                    // With no such tab, a default one built from this item's fetchUrl, souhuApi
                    // and videoUrl is put first at index 0.
                    if (!hasRecommend) {
                        NewsTab recommendTab = new NewsTab();
                        recommendTab.title = "推荐";
                        recommendTab.dalnenoAdPid = "100447";
                        recommendTab.default_item = true;
                        recommendTab.fetchUrl = fetchUrl;
                        recommendTab.souhuApi = souhuApi;
                        recommendTab.videoUrl = videoUrl;
                        newsTabs.add(0, recommendTab);
                    }
                }
                List<CityWeatherPageResult.Response.Result.Items_Type_701.AdsList> adsListList = item_type_701.adsList;
                if (adsListList != null && !adsListList.isEmpty()) {
                    // Each entry becomes one ad slot with the same fixed ad id and its own
                    // adIndex.
                    for (CityWeatherPageResult.Response.Result.Items_Type_701.AdsList list : adsListList) {

                        AdsList adl = new AdsList();
                        adl.adIndex = list.adIndex;
                        adl.dalnenoAdPid = "100447";
                        adsList.add(adl);
                    }
                }
            } else if (item.type == 702) {
                CityWeatherPageResult.Response.Result.Items_Type_702 item_type_702 = (CityWeatherPageResult.Response.Result.Items_Type_702) item;
                // Generates slots only when no earlier item added any, numbered from 1. For
                // example, adReqCount 3 gives slots 1, 2 and 3; a count of 0 or less gives none.
                if (adsList.isEmpty() && !TextUtils.isEmpty(item_type_702.dalnenoAdPid)) {
                    for (int i = 0; i < item_type_702.adReqCount; i++) {
                        AdsList adl = new AdsList();
                        adl.adIndex = i + 1;
                        adl.dalnenoAdPid = item_type_702.dalnenoAdPid;
                        adsList.add(adl);
                    }
                }
                if (item_type_702.newsTab != null) {

                    for (CityWeatherPageResult.Response.Result.Items_Type_702.NewsTab info : item_type_702.newsTab) {
                        NewsTab tab = new NewsTab();
                        tab.title = info.title;
                        tab.dalnenoAdPid = item_type_702.dalnenoAdPid;
                        tab.adReqCount = info.adReqCount;
                        tab.fetchUrl = info.fetchUrl;
                        tab.souhuApi = info.souhuApi;
                        tab.videoUrl = info.videoUrl;
                        newsTabs.add(tab);
                        // Takes the first non-empty tab video URL only while none has been found
                        // yet.
                        if (TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(info.videoUrl)) {
                            videoUrl = info.videoUrl;
                            String souhuApi = info.souhuApi;
                            String fetchUrl = info.fetchUrl;
                        }
                    }

                }

            }
        }
    }

    public final boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public List<AdsList> getAdsList() {
        return adsList;
    }

    public List<NewsTab> getNewsTabs() {
        return newsTabs;
    }

    public void setDate(DateInfo val) {
        date = val != null ? val : CalendarInfo.getToday();
    }


}
