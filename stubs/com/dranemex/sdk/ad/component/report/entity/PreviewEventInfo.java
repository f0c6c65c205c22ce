// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.report.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of an ad view (preview) event, by name.
 */
public class PreviewEventInfo {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void setEventName(String eventName) {
        mValues.put("eventName", eventName);
    }

    public void setElapsedTime(String elapsedTime) {
        mValues.put("elapsedTime", elapsedTime);
    }

    public void setExtra(String extra) {
        mValues.put("extra", extra);
    }

    public void setRemark(String remark) {
        mValues.put("remark", remark);
    }

    public void setMId(String mId) {
        mValues.put("mId", mId);
    }

    public void setPId(String pId) {
        mValues.put("pId", pId);
    }

    public void setViewRect(String viewRect) {
        mValues.put("viewRect", viewRect);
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

    public void setTag(String tag) {
        mValues.put("tag", tag);
    }

    public void setDisplayDuration(String displayDuration) {
        mValues.put("displayDuration", displayDuration);
    }

    public void setState(String state) {
        mValues.put("state", state);
    }

    public void setNote(String note) {
        mValues.put("note", note);
    }

    public void setLabel(String label) {
        mValues.put("label", label);
    }

    public void setViewSize(String viewSize) {
        mValues.put("viewSize", viewSize);
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
