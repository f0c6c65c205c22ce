/*
 * Carries ten string values that style the lunar hour detail layout: selected colours for the left
 * and right titles, normal and selected icon backgrounds, separate backgrounds for ji and xiong
 * items, and normal and selected background and text colours for the right-side content. Each
 * field is private and reachable only through its own setter and getter, which store and return
 * the string unchanged.
 */
package com.peltaren.calendar.UI.theme;

import com.jalveDex.theme.ThemeItem;

/**
 * activity_lunar_hour_detail.xml布局Theme
 */

public class LunarHourDetailActivityTheme implements ThemeItem {

    /**
     * 主标题背景and中间line颜色
     */
    private String itemLeftTitleSelectedColor;

    /**
     * 副标题颜色
     */
    private String itemRightTitleSelectedColor;

    /**
     * 右侧标识颜色
     */
    private String itemRightContentSelectorTextColor;

    /**
     * 图标bg normal状态
     */
    private String itemBackgroundNormalColor;

    /**
     * 图标circle selected状态
     */
    private String itemBackgroundSelectorColor;

    /**
     * 吉 bg
     */
    private String itemJiBackgroundColor;

    /**
     * 凶 bg
     */
    private String itemXiongBackgroundColor;

    /**
     * item bg normal状态标识ID
     */
    private String itemRightContentNormalBackgroundColor;

    /**
     * item bg selector
     */
    private String itemRightContentSelectedBackgroundColor;

    /**
     * 视图内容样式
     */
    private String itemRightContentNormalTextColor;

    /**
     * Leaves all ten fields null; a screen that reads a getter before the matching setter has run
     * receives null rather than any default colour.
     */
    public LunarHourDetailActivityTheme(){
    }

    public String getItemLeftTitleSelectedColor() {
        return itemLeftTitleSelectedColor;
    }

    public void setItemLeftTitleSelectedColor(String itemLeftTitleSelectedColor) {
        this.itemLeftTitleSelectedColor = itemLeftTitleSelectedColor;
    }

    public String getItemRightTitleSelectedColor() {
        return itemRightTitleSelectedColor;
    }

    public void setItemRightTitleSelectedColor(String itemRightTitleSelectedColor) {
        this.itemRightTitleSelectedColor = itemRightTitleSelectedColor;
    }

    /**
     * Pairs with getItemRightContentNormalTextColor further down, but the two are independent
     * fields, so setting one leaves the other untouched and neither falls back to the other.
     */
    public String getItemRightContentSelectorTextColor() {
        return itemRightContentSelectorTextColor;
    }

    public void setItemRightContentSelectorTextColor(String itemRightContentSelectorTextColor) {
        this.itemRightContentSelectorTextColor = itemRightContentSelectorTextColor;
    }

    public String getItemBackgroundNormalColor() {
        return itemBackgroundNormalColor;
    }

    public void setItemBackgroundNormalColor(String itemBackgroundNormalColor) {
        this.itemBackgroundNormalColor = itemBackgroundNormalColor;
    }

    /**
     * The normal and selector icon background colours are separate values; nothing copies one into
     * the other, so a theme that wants both states must set both.
     */
    public String getItemBackgroundSelectorColor() {
        return itemBackgroundSelectorColor;
    }

    public void setItemBackgroundSelectorColor(String itemBackgroundSelectorColor) {
        this.itemBackgroundSelectorColor = itemBackgroundSelectorColor;
    }

    /**
     * The ji and xiong backgrounds are two separate fields, and neither getter falls back to the
     * other when its own value is null.
     */
    public String getItemJiBackgroundColor() {
        return itemJiBackgroundColor;
    }

    public void setItemJiBackgroundColor(String itemJiBackgroundColor) {
        this.itemJiBackgroundColor = itemJiBackgroundColor;
    }

    public String getItemXiongBackgroundColor() {
        return itemXiongBackgroundColor;
    }

    public void setItemXiongBackgroundColor(String itemXiongBackgroundColor) {
        this.itemXiongBackgroundColor = itemXiongBackgroundColor;
    }

    public String getItemRightContentNormalBackgroundColor() {
        return itemRightContentNormalBackgroundColor;
    }

    public void setItemRightContentNormalBackgroundColor(String itemRightContentNormalBackgroundColor) {
        this.itemRightContentNormalBackgroundColor = itemRightContentNormalBackgroundColor;
    }

    /**
     * Together with the normal background above, this forms the pair of right-content backgrounds
     * for the two item states; each setter replaces only its own value.
     */
    public String getItemRightContentSelectedBackgroundColor() {
        return itemRightContentSelectedBackgroundColor;
    }

    public void setItemRightContentSelectedBackgroundColor(String itemRightContentSelectedBackgroundColor) {
        this.itemRightContentSelectedBackgroundColor = itemRightContentSelectedBackgroundColor;
    }

    public String getItemRightContentNormalTextColor() {
        return itemRightContentNormalTextColor;
    }

    public void setItemRightContentNormalTextColor(String itemRightContentNormalTextColor) {
        this.itemRightContentNormalTextColor = itemRightContentNormalTextColor;
    }
}
