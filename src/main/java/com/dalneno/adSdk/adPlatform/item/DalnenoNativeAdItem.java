/*
 * Adapts one server-supplied ad entry to the NativeAdItem interface. The getters read the entry's
 * fields directly, and getAdType derives the layout from the video URL and the screenshot count
 * and shape. bindAdToView reports one impression through the inherited reportListener on the first
 * bind that has a listener. It also wires touch and click listeners on the given views, so that
 * each click is reported with the position of the last finger-down on any of them.
 */
package com.dalneno.adSdk.adPlatform.item;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/** A native ad served by the own ad server (one DalnenoAdSubItem). */
public class DalnenoNativeAdItem extends NativeAdItem {
    /**
     * Holds the entry that every getter reads; its fields are read without copying.
     */
    private final RequestResult.DalnenoAdItem.DalnenoAdSubItem item;
    /** 1-based position of this ad in the server's answer; the ReportListener looks it up by it. */
    private final int materialSerial;
    /**
     * Set only when a show report is actually sent, so a bind made while reportListener is null
     * leaves it false and a later bind can still report.
     */
    private boolean shown;
    /**
     * Raw screen x and y of the latest ACTION_DOWN on any bound view; the same array object goes
     * to each click report.
     */
    private final float[] pressDown = new float[2];

    public DalnenoNativeAdItem(RequestResult.DalnenoAdItem.DalnenoAdSubItem item, int materialSerial) {
        this.item = item;
        this.materialSerial = materialSerial;
    }

    @Override
    public String getTitle() {
        return item.title;
    }

    @Override
    public String getDescription() {
        return item.desc;
    }

    @Override
    public String getIconUrl() {
        return item.icon == null ? null : item.icon.src;
    }

    @Override
    public String getImageUrl() {
        // The first screenshot is the main image; width and height below come from the same entry.
        return item.screenshots == null || item.screenshots.isEmpty() ? null : item.screenshots.get(0).src;
    }

    @Override
    public List<String> getImgList() {
        // Always a new list, empty when there are no screenshots, in screenshot order.
        List<String> list = new ArrayList<>();
        if (item.screenshots != null) {
            for (RequestResult.DalnenoAdItem.DalnenoAdSubItem.Screenshot s : item.screenshots) {
                list.add(s.src);
            }
        }
        return list;
    }

    @Override
    public int getImageWidth() {
        return item.screenshots == null || item.screenshots.isEmpty() ? 0 : item.screenshots.get(0).width;
    }

    @Override
    public int getImageHeight() {
        return item.screenshots == null || item.screenshots.isEmpty() ? 0 : item.screenshots.get(0).height;
    }

    @Override
    public AdPlatformLogo getAdPlatformLogo() {
        AdPlatformLogo logo = new AdPlatformLogo();
        logo.adPlatformLogo = item.adPlatformIcon;
        return logo;
    }

    @Override
    public String getBrandName() {
        return item.adSourceMark;
    }

    @Override
    public int getAdType() {
        // A non-empty video URL decides the type before the screenshots are looked at.
        if (item.video != null && item.video.vurl != null && item.video.vurl.length() > 0) {
            return TYPE_VIDEO;
        }
        int pics = item.screenshots == null ? 0 : item.screenshots.size();
        if (pics >= 3) {
            return TYPE_GROUP_PIC;
        }
        // Example: one 1280x720 screenshot gives TYPE_LARGE_PIC, while 720x1280, a square or no
        // screenshot at all gives TYPE_SMALL_PIC.
        return pics > 0 && item.screenshots.get(0).width > item.screenshots.get(0).height ? TYPE_LARGE_PIC : TYPE_SMALL_PIC;
    }

    @Override
    public boolean isDownloadApp() {
        return item.packageName != null && item.packageName.length() > 0;
    }

    @Override
    public Object getDalnenoAdExtendData() {
        return item.extFields;
    }

    @Override
    public void recordImpression(ViewGroup container, View clickView) {
        List<View> views = new ArrayList<>();
        if (clickView != null) {
            views.add(clickView);
        }
        // The impression path reuses bindAdToView with at most the one click view.
        bindAdToView(container, views);
    }

    @Override
    public void bindAdToView(ViewGroup container, List<View> clickViews) {
        // With no container, nothing is reported and no listener is set.
        if (container == null) {
            return;
        }
        if (!shown && reportListener != null) {
            shown = true;
            reportListener.nativeAdReportOnShow(container.getContext(), materialSerial);
        }
        List<View> views = new ArrayList<>();
        // The container is always clickable, and the caller's views are added after it.
        views.add(container);
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        for (View v : views) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pressDown[0] = event.getRawX();
                        pressDown[1] = event.getRawY();
                    }
                    // Returning false lets the event go on, so the view's click listener still
                    // fires after the position is recorded.
                    return false;
                }
            });
            // Replaces any click listener the view already had.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reportListener != null) {
                        reportListener.nativeAdOnClicked(view.getContext(), materialSerial, pressDown);
                    }
                }
            });
        }
    }

    @Override
    public void bindVideoView(ViewGroup videoContainer, boolean autoPlay) {
        // The own server's video ads play in RewardVideoActivity; a feed item shows its picture.
    }
}
