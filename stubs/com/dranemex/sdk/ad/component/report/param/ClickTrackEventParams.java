// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.report.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of a click report, by name.
 */
public class ClickTrackEventParams {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void setTracker(String tracker) {
        mValues.put("tracker", tracker);
    }

    public void setStartTime(String startTime) {
        mValues.put("startTime", startTime);
    }

    public void setEndTime(String endTime) {
        mValues.put("endTime", endTime);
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

    public void setThirdPartyParams(String thirdPartyParams) {
        mValues.put("thirdPartyParams", thirdPartyParams);
    }

    public void setLatitude(String latitude) {
        mValues.put("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        mValues.put("longitude", longitude);
    }

    public void setClickTracker(String clickTracker) {
        mValues.put("clickTracker", clickTracker);
    }

    public void setFeedTrackPlus(String feedTrackPlus) {
        mValues.put("feedTrackPlus", feedTrackPlus);
    }

    public void setClickTrackPlus(String clickTrackPlus) {
        mValues.put("clickTrackPlus", clickTrackPlus);
    }

    public void setExpTrackPlus(String expTrackPlus) {
        mValues.put("expTrackPlus", expTrackPlus);
    }

    public void setMId(String mId) {
        mValues.put("mId", mId);
    }

    public void setPId(String pId) {
        mValues.put("pId", pId);
    }

    public void setClickPosition(String clickPosition) {
        mValues.put("clickPosition", clickPosition);
    }

    public void setViewSize(String viewSize) {
        mValues.put("viewSize", viewSize);
    }

    public void setExtra(String extra) {
        mValues.put("extra", extra);
    }

    public void setDuration(String duration) {
        mValues.put("duration", duration);
    }

    public void setRemark(String remark) {
        mValues.put("remark", remark);
    }

    public void setViewRect(String viewRect) {
        mValues.put("viewRect", viewRect);
    }

    public void setTouchPoint(String touchPoint) {
        mValues.put("touchPoint", touchPoint);
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
