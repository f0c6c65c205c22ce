/*
 * Implements AnalyticsBridge by forwarding page, show, click, CPC click, download and install
 * events to TMAnalytics and logging each one with Log.e. Every forwarding method catches
 * Throwable, so an analytics failure is printed and never reaches the caller. init sets up
 * TMAnalytics with the app id and the sign key from ActiveReporter, then sends one CPC click event
 * through the same path.
 */
package com.video.felink.videopaper.plugin.bridge;

import android.content.Context;
import android.util.Log;

import com.vellano.tm.analytics.TMAnalytics;
import com.dalneno.corelib.common.AnalyticsBridge;
import com.dalneno.corelib.context.AppConfig;
import com.video.dalneno.videopaper.plugin.analytics.ActiveReporter;

public class AnalyticsReporter implements AnalyticsBridge {

    @Override
    public void init(Context context) {
        TMAnalytics.init(context, AppConfig.APP_ID, ActiveReporter.getInstance(context).getSignKey());
        log("", AppConfig.APP_ID + ":***");
        // Goes through onCpcClick, so a failure here is caught there and does not abort init.
        onCpcClick(context, 98030093, 0, 21, 0);
    }

    @Override
    public void onPageStart(Context context, int pageid) {
        try {
            TMAnalytics.submitPageStartEvent(context, pageid);
            log("xxxxPageStart", "pageId : " + pageid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageEnd(Context context, int pageid) {
        try {
            TMAnalytics.submitPageEndEvent(context, pageid);
            log("xxxxPageEnd", "pageId : " + pageid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow(Context context, int pageId, int posId, int resId, int sourceId) {
        try {
            TMAnalytics.submitShowEvent(context, pageId, posId, resId, sourceId);
            log("xxxxPageShow", "pageId : " + pageId + " posId:" + posId + " resId:" + resId + " resType:" + sourceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(Context context, int pageid, int posId, int resId, int sourceId) {
        try {
            TMAnalytics.submitClickEvent(context, pageid, posId, resId, sourceId);
            log("xxxxPageClick", "pageId : " + pageid + " posId:" + posId + " resId:" + resId + " resType:" + sourceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCpcClick(Context context, int pageId, int posId, int resId, int sourceId) {
        try {
            TMAnalytics.submitCpcClickEvent(context, pageId, posId, resId, sourceId);
            log("", " posId:" + pageId + " resId:" + posId + " resType:" + resId + " sourceId:" + sourceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event method logs through here, at error level.
     */
    public void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void onDownload(Context context, String msg) {
        try {
            TMAnalytics.submitDownloadEvent(context, msg);
            log("", "pkgName:" + msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInstalled(Context context, String msg) {
        try {
            TMAnalytics.submitInstalledEvent(context, msg);
            log("", "pkgName:" + msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
