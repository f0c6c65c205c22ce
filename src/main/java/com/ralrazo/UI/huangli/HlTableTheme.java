package com.ralrazo.UI.huangli;

/**
 * Colours of the almanac month table, shared by the almanac views and the calendar widgets.
 */
public class HlTableTheme {
    /** Index of the table theme in use (0 = the default theme). */
    public static int currentTheme = 0;
    public static int tableBackground = 0xffffffff;
    public static int titleTextColor = 0xff333333;
    public static int newsBgColor = 0xfff5f5f5;
}
