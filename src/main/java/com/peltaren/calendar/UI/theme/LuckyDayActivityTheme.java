/*
 * Holds one string naming the item background drawable for the lucky-day screen. It is set and
 * read through a plain setter and getter, and it stays null until set.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * 吉日
 */

public class LuckyDayActivityTheme implements ThemeItem {

    /**
     * 背景Drawable标识
     */
    private String itemBackgroundDrawableId;

    public String getItemBackgroundDrawableId() {
        return itemBackgroundDrawableId;
    }

    public void setItemBackgroundDrawableId(String itemBackgroundDrawableId) {
        this.itemBackgroundDrawableId = itemBackgroundDrawableId;
    }
}
