package com.ralrazo.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.IndexInfo;
import com.ralrazo.CommData.PmIndex;
import com.ralrazo.CommData.ForecastData;
import com.ralrazo.CommData.MatchResult;
import com.ralrazo.CommData.NameTestResult;
import com.ralrazo.account.ShareHelper;
import com.nd.android.snsshare.ShareContent;

/**
 * Shares the picture a tool screen drew of its result, with the result's own title, through the
 * app's share helper.
 */
public class ShareManager {
    private static ShareManager instance;
    private Context context;

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.context = context;
        return instance;
    }

    public static ShareManager get(Context context) {
        return getInstance(context);
    }

    /** A divination result: the picture, with the divined matter and its verdict. */
    public void share(Bitmap bitmap, String title, DivineInfo info) {
        shareImage(bitmap, title, "【" + title + "】 " + info.sJxFlag);
    }

    /** A name test result: the picture, with the name tested. */
    public void shareNameResult(Bitmap bitmap, NameTestResult result) {
        shareImage(bitmap, result.name, result.name);
    }

    /** A name match result: the picture, with the match's title. */
    public void share(Bitmap bitmap, MatchResult result) {
        shareImage(bitmap, result.title, result.title);
    }

    /** A zodiac fortune: the picture, with the text the screen made of it. */
    public void share(Context ctx, Bitmap bitmap, String text, int zodiacIndex) {
        context = ctx;
        shareImage(bitmap, null, text);
    }

    /** The six-hour charts of a city: the picture the screen drew, with the city's name and text. */
    public void shareCityImage(Bitmap bitmap, CityInfo city, String text) {
        shareImage(bitmap, city.getCityName(), text);
    }

    /** A weather chart screen of a city: the picture of its view, with the city's name. */
    public void shareChart(View view, CityInfo city, ForecastData forecast, String chartName) {
        shareCityImage(WidgetDataManager.captureView(view), city, city.getCityName());
    }

    /** The living indices of a city: the picture of the list, with each index and its level. */
    public void shareIndex(Bitmap bitmap, int cityId, IndexInfo[] infos) {
        StringBuilder text = new StringBuilder();
        for (IndexInfo info : infos) {
            if (info != null) {
                text.append(info.getName()).append("：").append(info.getLevel()).append(" ");
            }
        }
        shareImage(bitmap, null, text.toString().trim());
    }

    /** One living index (or, without one, the air quality): the picture, with the index and its level. */
    public void share(Bitmap bitmap, int cityId, IndexInfo info, PmIndex pm) {
        String text = info != null ? info.getName() + "：" + info.getLevel()
                : pm != null ? pm.getIndexValue() + " " + pm.getLevel() : "";
        shareImage(bitmap, null, text);
    }

    private void shareImage(Bitmap bitmap, String title, String text) {
        ShareHelper.getInstance(context).startShare(context, ShareContent.ofTextImage(text, title, bitmap));
    }
}
