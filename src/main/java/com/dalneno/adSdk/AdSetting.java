/*
 * Holds one placement's request options, all set through Builder and read-only to everyone else.
 * Builder writes straight into a single AdSetting, and build hands back that same object each time
 * without copying it. A setter called after build therefore still changes the setting already
 * handed out. DalnenoAd reads the pid, the container and its size, the padding, the feed count and
 * its limit flag, and the permission-check flag when it requests an ad and picks the platform.
 */
package com.dalneno.adSdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

/** What one ad placement asks for: its placement id (pid), where to show it and how many. */
public class AdSetting {
    private String adPid;
    private Context context;
    private ViewGroup adContainer;
    private Rect bannerAdPaddingDp;
    private boolean feedAdIsFirstLoad;
    /**
     * Defaults to one ad per feed request; DalnenoAd raises any value below one to one unless
     * adCountNotLimit is set.
     */
    private int feedAdRequestAdCount = 1;
    private boolean adCountNotLimit;
    /**
     * Defaults to true; DalnenoAd passes it to the platform only when that platform is first
     * created.
     */
    private boolean dalnenoAdCheckPermissions = true;

    public String getAdPid() {
        return adPid;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public Rect getBannerAdPaddingDp() {
        return bannerAdPaddingDp;
    }

    public boolean isFeedAdIsFirstLoad() {
        return feedAdIsFirstLoad;
    }

    public int getFeedAdRequestAdCount() {
        return feedAdRequestAdCount;
    }

    public boolean isAdCountNotLimit() {
        return adCountNotLimit;
    }

    public boolean isDalnenoAdCheckPermissions() {
        return dalnenoAdCheckPermissions;
    }

    public static class Builder {
        /**
         * The one instance every setter writes into and build returns.
         */
        private final AdSetting setting = new AdSetting();

        public Builder(String adPid) {
            setting.adPid = adPid;
        }

        public Builder setContext(Context context) {
            setting.context = context;
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            setting.adContainer = container;
            return this;
        }

        public Builder setBannerAdPaddingByDp(int left, int top, int right, int bottom) {
            // Stored as given, in dp, in the Rect's left, top, right and bottom fields.
            setting.bannerAdPaddingDp = new Rect(left, top, right, bottom);
            return this;
        }

        public Builder setFeedAdIsFirstLoad(boolean firstLoad) {
            setting.feedAdIsFirstLoad = firstLoad;
            return this;
        }

        public Builder setFeedAdRequestAdCount(int count) {
            setting.feedAdRequestAdCount = count;
            return this;
        }

        public Builder setAdCountNotLimit(boolean notLimit) {
            setting.adCountNotLimit = notLimit;
            return this;
        }

        public Builder setDalnenoAdCheckPermissions(boolean check) {
            setting.dalnenoAdCheckPermissions = check;
            return this;
        }

        public AdSetting build() {
            return setting;
        }
    }
}
