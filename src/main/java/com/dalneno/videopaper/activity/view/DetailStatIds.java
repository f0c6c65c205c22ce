package com.dalneno.videopaper.activity.view;

/**
 * Statistics ids of the open detail screen (page, position, resource, resource type), chosen by
 * where it was opened from. No source here has ids of its own, so every id stays 0 and only the
 * screen's fixed page is tracked.
 */
public class DetailStatIds {

    public static int pageId;
    public static int posId;
    public static int resId;
    public static int resType;

    public static int[] resolve(int fromType, int dataType) {
        return new int[]{0, 0, 0, 0};
    }
}
