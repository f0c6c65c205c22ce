/*
 * Maps a style constant to its card subclass: 1 default, 2 big image, 3 small image, 4 rich text.
 * Any other value returns null, so callers must check before calling refresh and setInfo.
 */
package com.ralrazo.UI.news.card;

import android.content.Context;

public class NewsCardFactory {

    /**
     * 新闻卡片样式
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_BIG_IMAGE = 2;
    public static final int STYLE_SMALL_IMAGE = 3;
    public static final int STYLE_RICH_TEXT = 4;
    /**
     * For example, create(ctx, 3) yields a NewsCardStyle3, while create(ctx, 0) yields null.
     */
    public static BaseNewsCard create(Context context, int style) {
        BaseNewsCard baseNewsCard = null;
        switch (style) {
            case STYLE_DEFAULT:
                baseNewsCard = new NewsCardStyle1(context);
                break;
            case STYLE_BIG_IMAGE:
                baseNewsCard = new NewsCardStyle2(context);
                break;
            case STYLE_SMALL_IMAGE:
                baseNewsCard = new NewsCardStyle3(context);
                break;
            case STYLE_RICH_TEXT:
                baseNewsCard = new NewsCardStyle4(context);
                break;
        }
        return baseNewsCard;
    }
}
