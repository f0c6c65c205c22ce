/*
 * Holds six string identifiers that style the explanation screen: the yi and ji icons, the yi and
 * ji title colours, the tab selector drawable and the tab title text colour. Each value is stored
 * and read back only through its own setter and getter. Nothing converts or checks the strings,
 * and the class implements ThemeItem.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * 用于说明的页面
 */

public class ExplainActivityTheme implements ThemeItem {
    /**
     * 宜图标标识
     */
    private String yiIconDrawableId;

    /**
     * 忌图标标识
     */
    private String jiIconDrawableId;

    /**
     * 宜标题颜色标识
     */
    private String yiTitleColor;

    /**
     * 忌标题颜色标识
     */
    private String jiTitleColor;

    /**
     * drawable标识
     */
    private String tabSelectorDrawableId;

    /**
     * 宜/忌标题显示文本颜色
     */
    private String tabTitleColor;

    /**
     * Leaves every field null, so a getter returns null until its matching setter has been called;
     * no default colour or drawable is supplied here.
     */
    public ExplainActivityTheme(){
    }

    public String getYiIconDrawableId() {
        return yiIconDrawableId;
    }

    public void setYiIconDrawableId(String yiIconDrawableId) {
        this.yiIconDrawableId = yiIconDrawableId;
    }

    public void setJiIconDrawableId(String jiIconDrawableId) {
        this.jiIconDrawableId = jiIconDrawableId;
    }

    public String getJiIconDrawableId() {
        return jiIconDrawableId;
    }

    public String getYiTitleColor() {
        return yiTitleColor;
    }

    public void setYiTitleColor(String yiTitleColor) {
        this.yiTitleColor = yiTitleColor;
    }

    public String getJiTitleColor() {
        return jiTitleColor;
    }

    public void setJiTitleColor(String jiTitleColor) {
        this.jiTitleColor = jiTitleColor;
    }

    public String getTabSelectorDrawableId() {
        return tabSelectorDrawableId;
    }

    public void setTabSelectorDrawableId(String tabSelectorDrawableId) {
        this.tabSelectorDrawableId = tabSelectorDrawableId;
    }

    public String getTabTitleColor() {
        return tabTitleColor;
    }

    public void setTabTitleColor(String tabTitleColor) {
        this.tabTitleColor = tabTitleColor;
    }
}
