/*
 * Holds the resolved form of one appearance: twelve colors as ColorElement objects and a back
 * drawable as a ResElement resource id. SystemAppearanceLoader.fillAppearance builds one from a
 * CUISystemAppearanceTheme by setting all thirteen fields, and ThemeSafeUtil falls back to a bare
 * instance whose fields were never set. Callers that reach it through ThemeSafeUtil may therefore
 * get null from any getter and must check before unwrapping a value.
 */
package com.jalveDex.theme;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

public class SystemAppearance {
    /**
     * Every field starts null and stays null until its setter runs; the default appearance from
     * ThemeSafeUtil never calls a setter, so all of its getters return null.
     */
    private ColorElement titleBarColor;
    /**
     * The only field kept as a ResElement instead of a ColorElement; the loader needs a Context to
     * build it, unlike the colors.
     */
    private ResElement backDrawableId;
    private ColorElement activityBackgroundColor;

    /**
     * The four text shades mirror the same-named strings of CUISystemAppearanceTheme one-to-one.
     */
    private ColorElement textColor100;
    private ColorElement textColor75;
    private ColorElement textColor56;
    private ColorElement textColor37;

    /**分割线颜色*/
    private ColorElement dividingLineColor;

    /**区块分隔颜色*/
    private ColorElement sectionDividingColor;

    /**主色*/
    private ColorElement mainColor;

    /**
     * The box colors are filled last by the loader, but order does not matter since no setter
     * reads another field.
     */
    private ColorElement secondBoxBackgroundColor;
    private ColorElement secondBoxBackgroundStrokeColor;
    private ColorElement thirdBoxBackgroundColor;

    public ColorElement getTextColor100() {
        return textColor100;
    }

    public void setTextColor100(ColorElement textColor100) {
        this.textColor100 = textColor100;
    }

    public ColorElement getTextColor75() {
        return textColor75;
    }

    public void setTextColor75(ColorElement textColor75) {
        this.textColor75 = textColor75;
    }

    public ColorElement getTextColor56() {
        return textColor56;
    }

    public void setTextColor56(ColorElement textColor56) {
        this.textColor56 = textColor56;
    }

    public ColorElement getTextColor37() {
        return textColor37;
    }

    public void setTextColor37(ColorElement textColor37) {
        this.textColor37 = textColor37;
    }

    public ResElement getBackDrawableId() {
        return backDrawableId;
    }

    /**
     * Setters store the argument as given, null included, with no checks.
     */
    public void setBackDrawableId(ResElement backDrawableId) {
        this.backDrawableId = backDrawableId;
    }

    public ColorElement getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(ColorElement titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public ColorElement getActivityBackgroundColor() {
        return activityBackgroundColor;
    }

    public void setActivityBackgroundColor(ColorElement activityBackgroundColor) {
        this.activityBackgroundColor = activityBackgroundColor;
    }

    public ColorElement getDividingLineColor() {
        return dividingLineColor;
    }

    public void setDividingLineColor(ColorElement dividingLineColor) {
        this.dividingLineColor = dividingLineColor;
    }

    public ColorElement getSectionDividingColor() {
        return sectionDividingColor;
    }

    public void setSectionDividingColor(ColorElement sectionDividingColor) {
        this.sectionDividingColor = sectionDividingColor;
    }

    public ColorElement getMainColor() {
        return mainColor;
    }

    public void setMainColor(ColorElement mainColor) {
        this.mainColor = mainColor;
    }

    public ColorElement getSecondBoxBackgroundColor() {
        return secondBoxBackgroundColor;
    }

    public void setSecondBoxBackgroundColor(ColorElement secondBoxBackgroundColor) {
        this.secondBoxBackgroundColor = secondBoxBackgroundColor;
    }

    public ColorElement getSecondBoxBackgroundStrokeColor() {
        return secondBoxBackgroundStrokeColor;
    }

    public void setSecondBoxBackgroundStrokeColor(ColorElement secondBoxBackgroundStrokeColor) {
        this.secondBoxBackgroundStrokeColor = secondBoxBackgroundStrokeColor;
    }

    public ColorElement getThirdBoxBackgroundColor() {
        return thirdBoxBackgroundColor;
    }

    public void setThirdBoxBackgroundColor(ColorElement thirdBoxBackgroundColor) {
        this.thirdBoxBackgroundColor = thirdBoxBackgroundColor;
    }

}
