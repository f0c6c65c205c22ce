/*
 * A news feed card that holds display fields, tracking URLs and several nested sub-objects. The
 * methods below classify the card by its fetchSrc and style, and send its exposure URLs and click
 * event. clone gives a copy whose non-null more, bottom, ad, webView and ext objects are cloned
 * separately. Every other reference field, such as stat, statistics, knowledgeItem and videoItem,
 * is shared by the copy and the original.
 */
package com.ralrazo.UI.news.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.dalneno.content.model.ResourceItem;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in clone below copy the object instead of
 * throwing CloneNotSupportedException.
 */
public class NewsCardInfo extends BaseWeatherEntity implements Cloneable{
    /**
     * These values are compared with fetchSrc after it is lowercased, so they must stay all
     * lowercase or no card will match.
     */
    public static final String SRC_AD = "felinkad";
    public static final String SRC_SOHU = "souhuapi";

    public static final String SRC_KNOWLEDGESDK = "knowledgesdk";

    public int types;    //卡片类型
    public long sohuNewsId; //搜狐新闻id

    public static class AdInfo implements java.io.Serializable, Cloneable {
        public String logo;
        public String source;
        public String corner;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
    public MoreInfo more;
    public BottomInfo bottom;
    public StatInfo stat;
    public AdInfo ad;
    public Ext ext;

    public static class Ext implements Cloneable {

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int width;
        public int height;
    }

    public int style;
    public String title;
    public String text;
    public String body;
    public String image;
    public String logo;
    public String link;
    public String tagId;
    public String fetchUrl;
    public String fetchSrc;
    public String act;

    public MyWebView webView;

    public String navColor;

    public ResourceItem knowledgeItem;

    public boolean isClick =false;

    public boolean isShow =false;

    public String onClick;
    public String onShow;

    public String onDownloaded;
    public String onInstalled;

    public List<String> statistics;

    public int adIndex;

    public int imageCount;

    /** Video filled into a style-7 card by the video manager; null until then. */
    public GetVideoListRequestResult.Response.Data.List_Style_7 videoItem;
    /** Images of a multi-image card. */
    public List<String> imageExtra;
    /** Seconds of the card's video, shown on the media badge. */
    public int duration;
    /** Ad slot id of an ad card, and the key of its loaded ad. */
    public String dalnenoAdPid;
    public String uuid;
    public String ctaText;
    public boolean isAdClosed;

    public NewsCardInfo() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field as it stands, so primitives and strings are already
        // correct here. Reference fields point at the original's objects until they are replaced
        // below.
        NewsCardInfo info = (NewsCardInfo)super.clone();
        // Each nested object is cloned only when present, so a null field stays null in the copy.
        if(this.more != null){
            info.more =(MoreInfo)this.more.clone();
        }
        if (this.bottom != null) {
            info.bottom = (BottomInfo) this.bottom.clone();
        }
        if (this.ad != null) {
            info.ad = (AdInfo) this.ad.clone();
        }
        if (this.webView != null) {
            // MyWebView holds just an html string, so its shallow clone already gives the copy its
            // own object.
            info.webView = (MyWebView) this.webView.clone();
        }
        if (this.ext != null) {
            info.ext = (Ext) this.ext.clone();
        }
        return info;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }


    public static class MyWebView implements Cloneable {
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String html;
    }

    public static class BottomInfo implements java.io.Serializable, Cloneable {
        public String left;
        public String right;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }


    public static class MoreInfo implements java.io.Serializable, Cloneable {
        public String title;
        public String color;
        public String act;
        public boolean isCenter;    //标题是否居中
        public String logo;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class StatInfo implements java.io.Serializable, Cloneable {
        public String label;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * A set fetchSrc decides alone, case-insensitively ("DalnenoAd" counts). Only when fetchSrc is
     * null or empty does the presence of ad make it an ad card.
     */
    public boolean isAdCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return ad != null;
        }
        return fetchSrc.toLowerCase().equals(SRC_AD);
    }

    public boolean isSohuCard() {
        // Unlike isAdCard there is no fallback, so an empty fetchSrc is never Sohu. A value of
        // "SouhuAPI" lowercases to "souhuapi" and matches.
        if (TextUtils.isEmpty(fetchSrc)) {
            return false;
        }
        return fetchSrc.toLowerCase().equals(SRC_SOHU);
    }


    public boolean isKnowledgeCard() {
        if (TextUtils.isEmpty(fetchSrc)) {
            return false;
        }
        return fetchSrc.toLowerCase().equals(SRC_KNOWLEDGESDK);
    }

    /**
     * A null or empty list sends nothing. Otherwise each non-empty URL is passed to
     * UrlExposureTool in list order. Nothing here reads or sets isShow, so each call sends every
     * URL again.
     */
    public void reportStatistics() {
        if (statistics == null) {
            return;
        }
        if (statistics.size() == 0) {
            return;
        }
        for (String url : statistics) {
            if (!TextUtils.isEmpty(url)) {
                UrlExposureTool.exposeUrl(url);
            }
        }
    }

    /** Style 7 is the video card style, as in the video list's List_Style_7. */
    public boolean isVideoCard() {
        return style == 7;
    }

    /** Reports a card click under the card's stat label. */
    public void reportClickLabel(Context context) {
        // No event is sent when stat is null or its label is empty.
        if (stat != null && !TextUtils.isEmpty(stat.label)) {
            Analytics.submitEvent(context, 470001, stat.label);
        }
    }
}
