/*
 * Bare holder of four public, unchecked colour strings; callers read and assign the fields
 * directly, and each stays null until assigned.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * 飞星主题
 */

public class FlyStarTheme implements ThemeItem {

    public String textGossipColor;

    public String gridItemBgColor;

    public String bgGossipColor;

    public String lineColor;
}
