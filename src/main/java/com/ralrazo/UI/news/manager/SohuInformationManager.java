/*
 * Fetches Sohu news over HTTP GET into a stack that callers pop. buildRequestUrl must set the URL
 * first, and canLoad also requires isSohuEnabled. loadNews sets a target count, and each
 * successful response pushes articles with adType 0 and lowers that count. It keeps requesting
 * until the target is met or the per-load request limit is reached. A failed request only logs and
 * ends the chain, and popNews returns the newest pushed article first.
 */
package com.ralrazo.UI.news.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.common.ConfigHelper;

import java.util.List;
import java.util.Stack;

/**
 * 搜狐新闻管理类
 */
public class SohuInformationManager  {
    private String requestUrl;
    /**
     * How many plain articles the current load still wants. It can go below zero when one response
     * brings more than needed.
     */
    private int remaining;
    private String p1Token;
    private Stack<SohuNewsList.SohuNewsBean> newsStack = new Stack<SohuNewsList.SohuNewsBean>();
    private SohuNewsRequest request = new SohuNewsRequest();
    /**
     * Reset by loadNews and checked before it is incremented, so the counts 0 through 5 pass and a
     * load makes at most six requests.
     */
    private int requestCount = 0;

    public SohuInformationManager() {
    }


    public SohuNewsList.SohuNewsBean popNews() {
        if (newsStack.isEmpty()) {
            return null;
        }
        return newsStack.pop();
    }

    public int getNewsCount() {
        return newsStack.size();
    }

    /**
     * A count of zero or less sends no request. The stack is not cleared, so articles not yet
     * popped stay beneath the new ones.
     */
    public void loadNews(int newsCount) {
        remaining = newsCount;
        requestCount = 0;
        if (remaining > 0) {
            requestNews();
        }
    }

    /**
     * Must run before loading; canLoad stays false while requestUrl is empty. AppConstants.cuid is
     * appended as apiId.
     */
    public void buildRequestUrl(String url) {
        requestUrl = "http://api.k.sohu.com/api/channel/v5/news.go?action=1&cdma_lat=39.98144&cdma_lng=116.320711&channelId=1&cursor=0&focusPosition=3&from=newslite&gid=02ffff1106111113a73d608e3bdea07bebfd6ae25041f6&imgTag=1&mainFocalId=5354174&mode=1&net=wifi&num=20&apiVersion=29&page=1&picScale=11&rt=json&showPic=1&times=2&viceFocalId=5353851&supportSohuAd=1&h=2033&u=1030&p1=NjAzNzc4NTgxMjU4NTA2NjUwNQ==&supportFocusAd=1&isFilterAd=0&n=7" + "&apiId=" + AppConstants.cuid;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean canLoad() {
        // Both a built URL and the settings checked by isSohuEnabled are required.
        return !TextUtils.isEmpty(requestUrl) && isSohuEnabled(CalendarApp.appContext);
    }

    private void requestNews() {
        if (requestCount > 5) {
            return;
        }
        RequestParams params = new RequestParams();
        p1Token = ConfigHelper.getInstance(CalendarApp.appContext).getString("p1","");
        request.setUrl(requestUrl);
        requestCount++;
        request.setAddHeadParams(false).requestBackground(params, new SohuNewsRequest.SohuNewsOnResponseListener() {
            @Override
            public void onRequestSuccess(SohuNewsCardResult result) {
                // A null result or article list pushes nothing, but another request still follows
                // while remaining is above zero.
                if (result == null || result.articles == null) {

                } else {
                    for (SohuNewsList.SohuNewsBean bean : result.articles) {
                        // Articles with a nonzero adType are skipped and not counted. If 10 are
                        // wanted and a response holds 20 with 3 ads, 17 are pushed, remaining
                        // becomes -7 and no further request is made.
                        if (bean.adType == 0) {
                            newsStack.push(bean);
                            remaining--;
                        }
                    }
                }
                if (remaining > 0) {
                    requestNews();
                }
            }

            @Override
            public void onRequestFail(SohuNewsCardResult result) {
                // A failure does not request again, so the load stops with whatever was pushed so
                // far.
                if (result == null || TextUtils.isEmpty(result.getErrorMsg())) {

                } else {
                    Log.e("xxx", result.getErrorMsg());
                }
            }
        });
    }

    public static boolean isSohuEnabled(Context appContext) {
        // Sohu news needs API level 16 or higher and the config flag to be off. It also needs
        // information_type to be Sohu, which is the default, and no SDK crash flag set. The stored
        // crash count must be below its limit: with the default limit of 3, a count of 3 disables
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
            ConfigHelper prefs = ConfigHelper.getInstance(appContext);
            int informationType = prefs.getInt("information_type", ComDataDef.SOHU_INFORMATION);
            int crashState = prefs.getInt("sohu_crash_count", 3);
            int currentCrashTime = prefs.getInt("sohu_current_crash_time", 0);
            boolean isSdkCrash = prefs.getBoolean("sohu_sdk_is_crash", false);
            return (informationType == ComDataDef.SOHU_INFORMATION) && (currentCrashTime < crashState) && !isSdkCrash;
        }
        return false;
    }

    public static class SohuNewsCardResult extends RequestResult {
        public List<SohuNewsList.SohuNewsBean> articles;
    }

    /**
     * Sends a GET request. result starts as an empty SohuNewsCardResult, and loadResponse replaces
     * it with the response body parsed as JSON.
     */
    public static class SohuNewsRequest extends BaseRequest {
        public SohuNewsRequest() {
            requestByGet = true;
            result = new SohuNewsCardResult();
        }
        @Override
        public void loadResponse(String xmlString)  {
            result = fromJson(xmlString, SohuNewsCardResult.class);
        }

        public static abstract class SohuNewsOnResponseListener extends OnResponseListener {
            @Override
            public <Result extends RequestResult> void onComplete(boolean success, Result result) {
                if (success) {
                    onRequestSuccess((SohuNewsCardResult)result);
                } else {
                    onRequestFail((SohuNewsCardResult) result);
                }
            }

            public abstract void onRequestSuccess(SohuNewsCardResult result);

            public abstract void onRequestFail(SohuNewsCardResult result);
        }

    }
}
