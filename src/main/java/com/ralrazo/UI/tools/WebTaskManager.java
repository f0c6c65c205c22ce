package com.ralrazo.UI.tools;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.analytics.Reporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pending show reports of web banners. A banner is reported once, when its view's top comes above
 * the bottom of the card container (or of the screen): its show address is requested and its
 * report action, if any, is sent.
 */
public class WebTaskManager {
    private static WebTaskManager instance;

    private final List<AdExposureTracker.BannerAd> tasks = new ArrayList<>();
    private WeakReference<ViewGroup> containerRef;

    public static synchronized WebTaskManager getInstance() {
        if (instance == null) {
            instance = new WebTaskManager();
        }
        return instance;
    }

    /** Queues the banner and reports it at once if it is already shown. */
    public void submit(AdExposureTracker.BannerAd banner) {
        addTask(banner);
        onScroll();
    }

    /** Queues the banner; it is checked on the next scroll. */
    public void addTask(AdExposureTracker.BannerAd banner) {
        if (banner != null && !tasks.contains(banner)) {
            tasks.add(banner);
        }
    }

    public void setContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
    }

    /** Reports the queued banners that are now in sight; banners whose view is gone are dropped. */
    public void onScroll() {
        int bottom = getVisibleBottom();
        int[] location = new int[2];
        for (Iterator<AdExposureTracker.BannerAd> it = tasks.iterator(); it.hasNext(); ) {
            AdExposureTracker.BannerAd banner = it.next();
            View view = banner.viewRef == null ? null : banner.viewRef.get();
            if (view == null) {
                it.remove();
                continue;
            }
            if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            if (location[1] < bottom) {
                it.remove();
                banner.reported = true;
                UrlExposureTool.exposeUrl(banner.adPosition);
                if (!TextUtils.isEmpty(banner.reportAction)) {
                    Reporter.getInstance().reportAction(banner.reportAction);
                }
            }
        }
    }

    /** Screen y of the container's bottom edge, or the screen height without a container. */
    public int getVisibleBottom() {
        ViewGroup container = containerRef == null ? null : containerRef.get();
        if (container == null || container.getHeight() == 0) {
            return getScreenHeight();
        }
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        return location[1] + container.getHeight();
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
