// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.report.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of a tracked ad view report, by name.
 */
public class PreviewReportParams {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void setTracker(String tracker) {
        mValues.put("tracker", tracker);
    }

    public void setTouchUpPosition(String touchUpPosition) {
        mValues.put("touchUpPosition", touchUpPosition);
    }

    public void setMediaId(String mediaId) {
        mValues.put("mediaId", mediaId);
    }

    public void setPlacementId(String placementId) {
        mValues.put("placementId", placementId);
    }

    public void setViewBounds(String viewBounds) {
        mValues.put("viewBounds", viewBounds);
    }

    public void setAspectRatio(String aspectRatio) {
        mValues.put("aspectRatio", aspectRatio);
    }

    public void setViewWidth(String viewWidth) {
        mValues.put("viewWidth", viewWidth);
    }

    public void setViewHeight(String viewHeight) {
        mValues.put("viewHeight", viewHeight);
    }

    public void setDuration(String duration) {
        mValues.put("duration", duration);
    }

    public void setProgress(String progress) {
        mValues.put("progress", progress);
    }

    public void setExtra(String extra) {
        mValues.put("extra", extra);
    }

    public void setViewSize(String viewSize) {
        mValues.put("viewSize", viewSize);
    }

    public void setAdId(String adId) {
        mValues.put("adId", adId);
    }

    public void setContentSize(String contentSize) {
        mValues.put("contentSize", contentSize);
    }

    public void setLatitude(String latitude) {
        mValues.put("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        mValues.put("longitude", longitude);
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
