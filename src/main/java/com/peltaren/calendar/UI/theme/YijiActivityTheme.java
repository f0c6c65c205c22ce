/*
 * Holds nine string values that style the yi/ji screen: the title tab selector drawable, text
 * colours for the date number, following days, the selected date and the selected year-week, a
 * background colour for following days, the week toggle's off and spot colours, and the start and
 * end date marker colour. Every value is stored and returned unchanged through its own setter and
 * getter.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * 宜忌活动主题
 */

public class YijiActivityTheme implements ThemeItem {

    /**
     * tab title bg 标识
     */
    private String titleTabSelectorDrawableId;

    /**
     * 日期标题显示文本颜色
     */
    private String numTextColor;

    /**
     * 日期显示文本颜色
     */
    private String itemDayAfterTextColor;

    /**
     * 点击选择日期，显示文本颜色
     */
    private String itemDateSelectedTextColor;

    /**
     * 点击选择周,xx年x周 文本显示颜色 并且日期开始和结束选择的宜点和忌点颜色也是该字体颜色
     */
    private String itemYearWeekSelectedTextColor;

    /**
     * 日期前景色背景颜色(注意:颜色带有alpha)
     */
    private String itemDayAfterBackgroundColor;

    /**
     * 星期开关键的背景色
     */
    private String toggleOffColor;

    /**
     * 开关键上点的颜色
     */
    private String toggleSpotColor;

    /**
     * 起始和结束日期的宜点和忌点显示,以及背景颜色
     */
    private String dateBenginEndBackgroundColor;

    /**
     * All nine fields start null, so a getter returns null until its setter runs; no fallback
     * colour is applied here.
     */
    public YijiActivityTheme(){
    }

    public String getTitleTabSelectorDrawableId() {
        return titleTabSelectorDrawableId;
    }

    public void setTitleTabSelectorDrawableId(String titleTabSelectorDrawableId) {
        this.titleTabSelectorDrawableId = titleTabSelectorDrawableId;
    }

    public String getNumTextColor() {
        return numTextColor;
    }

    public void setNumTextColor(String numTextColor) {
        this.numTextColor = numTextColor;
    }

    public String getItemDayAfterTextColor() {
        return itemDayAfterTextColor;
    }

    public void setItemDayAfterTextColor(String itemDayAfterTextColor) {
        this.itemDayAfterTextColor = itemDayAfterTextColor;
    }

    public void setItemDateSelectedTextColor(String itemDateSelectedTextColor) {
        this.itemDateSelectedTextColor = itemDateSelectedTextColor;
    }

    public void setItemYearWeekSelectedTextColor(String itemYearWeekSelectedTextColor) {
        this.itemYearWeekSelectedTextColor = itemYearWeekSelectedTextColor;
    }

    public String getItemDateSelectedTextColor() {
        return itemDateSelectedTextColor;
    }

    public String getItemYearWeekSelectedTextColor() {
        return itemYearWeekSelectedTextColor;
    }

    /**
     * The string is returned exactly as stored, so any alpha part it carries is passed on as is;
     * nothing here parses or validates the colour.
     */
    public String getItemDayAfterBackgroundColor() {
        return itemDayAfterBackgroundColor;
    }

    public void setItemDayAfterBackgroundColor(String itemDayAfterBackgroundColor) {
        this.itemDayAfterBackgroundColor = itemDayAfterBackgroundColor;
    }

    /**
     * Only the off background and the spot colour of the toggle are kept; this class holds no
     * separate on-state colour.
     */
    public String getToggleOffColor() {
        return toggleOffColor;
    }

    public void setToggleOffColor(String toggleOffColor) {
        this.toggleOffColor = toggleOffColor;
    }

    public String getToggleSpotColor() {
        return toggleSpotColor;
    }

    public void setToggleSpotColor(String toggleSpotColor) {
        this.toggleSpotColor = toggleSpotColor;
    }

    public String getDateBenginEndBackgroundColor() {
        return dateBenginEndBackgroundColor;
    }

    public void setDateBenginEndBackgroundColor(String dateBenginEndBackgroundColor) {
        this.dateBenginEndBackgroundColor = dateBenginEndBackgroundColor;
    }
}
