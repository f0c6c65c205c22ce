/*
 * Model for an ad image card, with type 601: optional pixel size, padding and scale type that
 * BusinessCard applies, plus the ad pid.
 */
package com.jalveDex.card.normal;

import android.graphics.Rect;
import android.support.annotation.Keep;

@Keep
public class BusinessCardData extends BaseCommonCardData {
    public static final String SCALE_TYPE_CENTER_CROP = "CENTER_CROP";
    public static final String SCALE_TYPE_FIT_XY = "FIT_XY";
    /**
     * MIN_VALUE marks a side as unset; when both sides are unset, BusinessCard leaves both size
     * and padding alone.
     */
    public int width = Integer.MIN_VALUE;
    public int height = Integer.MIN_VALUE;
    public Rect padding; //卡片内边距
    public String scaleType;
    public String dalnenoAdPid;

    public BusinessCardData() {
        this.type = BaseCommonCardData.BANNER_OPERATION_CARD_TYPE;
    }

    public BusinessCardData(String pid) {
        this();
        dalnenoAdPid = pid;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Values go into the Rect as given, and BusinessCard passes them straight to setPadding as
        // pixels.
        padding = new Rect(left, top, right, bottom);
    }
}
