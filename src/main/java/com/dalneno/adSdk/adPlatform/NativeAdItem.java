package com.dalneno.adSdk.adPlatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adListener.OnDownloadListener;

import java.util.List;

/**
 * One native (feed) ad handed to the app. The app draws it from the getters and calls
 * recordImpression or bindAdToView on the view that shows it; the platform then reports the show
 * and the clicks through its ReportListener.
 */
public abstract class NativeAdItem {
    /** Ad types the feed can draw: small picture, large picture, picture group, video. */
    public static final int TYPE_SMALL_PIC = 0;
    public static final int TYPE_LARGE_PIC = 1;
    public static final int TYPE_GROUP_PIC = 2;
    public static final int TYPE_VIDEO = 3;

    /** Filled by the platform: it reports shows and clicks to the ad server. */
    public interface ReportListener {
        void nativeAdOnClicked(Context context, int materialSerial, float[] pressDownEvent);

        void nativeAdReportOnShow(Context context, int materialSerial);
    }

    /** The platform's logo shown in the corner of the ad, as a URL or a bitmap. */
    public static class AdPlatformLogo {
        public String adPlatformLogo;
        public Bitmap adPlatformLogoBitmap;
    }

    protected NativeAdListener adItemListener;
    protected OnDownloadListener onDownloadListener;
    protected ReportListener reportListener;

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract List<String> getImgList();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract AdPlatformLogo getAdPlatformLogo();

    public abstract String getBrandName();

    public abstract int getAdType();

    public abstract boolean isDownloadApp();

    public abstract Object getDalnenoAdExtendData();

    /** Reports the show once and makes the container (and clickView, if given) clickable. */
    public abstract void recordImpression(ViewGroup container, View clickView);

    public abstract void bindAdToView(ViewGroup container, List<View> clickViews);

    public abstract void bindVideoView(ViewGroup videoContainer, boolean autoPlay);

    public void setAdItemListener(NativeAdListener listener) {
        this.adItemListener = listener;
    }

    public NativeAdListener getAdItemListener() {
        return adItemListener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onScroll(int firstVisibleItem, View feedView) {
    }

    public void destroy() {
        adItemListener = null;
        onDownloadListener = null;
        reportListener = null;
    }
}
