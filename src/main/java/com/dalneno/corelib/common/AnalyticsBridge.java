/*
 * Declares the plugin's statistics callbacks: page start and end, per-position shows, clicks and
 * paid clicks, and download and install messages. PageTracker holds one implementation and
 * forwards page start and end only once it has been set.
 */
package com.dalneno.corelib.common;

import android.content.Context;

/** Page, show and click statistics, supplied by the plugin (AnalyticsReporter). */
public interface AnalyticsBridge {

    void init(Context context);

    void onPageStart(Context context, int pageid);

    void onPageEnd(Context context, int pageid);

    void onShow(Context context, int pageId, int posId, int resId, int sourceId);

    void onClick(Context context, int pageid, int posId, int resId, int sourceId);

    void onCpcClick(Context context, int pageId, int posId, int resId, int sourceId);

    void onDownload(Context context, String msg);

    void onInstalled(Context context, String msg);
}
