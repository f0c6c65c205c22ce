package com.ralrazo.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralrazo.CommData.LoadingInmobiInfo;

/**
 * Stand-in for the splash screen's own image-ad service: it has no ad to offer, so every load
 * answers onInmobiError and the splash moves on to the app.
 */
public class AdLoader {

    /** What the splash screen is told of its own image ad. */
    public interface AdLoadListener {
        void onInmobiError();

        void onInmobiItem(long requestTime, LoadingInmobiInfo.InmobiItem item);

        void onInmobiLoaded(long start, long finish, Drawable bitmap);

        ImageView getLoadingBg();
    }

    public AdLoader(Context context) {
    }

    /** Asks for the ad to show: none. */
    public void loadAd(AdLoadListener listener) {
        listener.onInmobiError();
    }

    /** Loads the image of an ad: there is none. */
    public void loadAdImage(long requestTime, LoadingInmobiInfo.InmobiItem item, AdLoadListener listener) {
        listener.onInmobiError();
    }

    /** The router action of an ad as it is given. */
    public String resolveAct(String act) {
        return act;
    }

    /** Reports an ad shown (2) or tapped (1): nothing to report to. */
    public void reportAdEvent(LoadingInmobiInfo.InmobiItem item, int event) {
    }

    /** Whether the ad offers an app to download: it carries a download page. */
    public boolean isDownloadAd(LoadingInmobiInfo.InmobiItem item) {
        return item.webView != null && !TextUtils.isEmpty(item.webView.html);
    }
}
