package com.dalneno.content.model;

/**
 * One row of the paid-content feed: what kind of row it is (conType 1 or 2), which resource it
 * opens (resId of type resType) and where it came from (sourceId).
 */
public class ResourceItem {

    private int conType;
    private long resId;
    private long resType;
    private long sourceId;

    public ResourceItem(int conType, long resId, long resType, long sourceId) {
        this.conType = conType;
        this.resId = resId;
        this.resType = resType;
        this.sourceId = sourceId;
    }

    public int getConType() {
        return conType;
    }

    public long getResId() {
        return resId;
    }

    public long getResType() {
        return resType;
    }

    public long getSourceId() {
        return sourceId;
    }
}
