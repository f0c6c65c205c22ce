/*
 * Holds the raw, string-valued settings of one appearance theme: a back drawable id and colors for
 * the title bar, activity background, four text shades, dividing lines, the main color and boxes.
 * CUIProxy's theme hands instances out by name as ThemeItem objects.
 * SystemAppearanceLoader.fillAppearance reads every getter and turns each string into the
 * same-named ColorElement or ResElement field of a SystemAppearance. Because ThemeItem extends
 * Serializable and every field is a String, instances can go through Java serialization as they
 * are.
 */
package com.jalveDex.theme;

public class CUISystemAppearanceTheme implements ThemeItem{
    /**
     * No field is validated here; what a null or malformed string turns into is decided by
     * ResourceUtil when the loader converts it.
     */
    private String titleBarColor;
    private String backDrawableId;
    private String activityBackgroundColor;

    private String textColor100;
    private String textColor75;
    private String textColor56;
    private String textColor37;

    private String dividingLineColor;
    private String sectionDividingColor;

    private String mainColor;

    private String secondBoxBackgroundColor;
    private String secondBoxBackgroundStrokeColor;
    private String thirdBoxBackgroundColor;

    /**
     * Setters change this object in place; SystemAppearanceLoader rebuilds a cached
     * SystemAppearance only when a different theme object is returned for the name, so editing an
     * already cached instance does not reach its appearance.
     */
    public String getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public String getBackDrawableId() {
        return backDrawableId;
    }

    public void setBackDrawableId(String backDrawableId) {
        this.backDrawableId = backDrawableId;
    }

    public String getActivityBackgroundColor() {
        return activityBackgroundColor;
    }

    public void setActivityBackgroundColor(String activityBackgroundColor) {
        this.activityBackgroundColor = activityBackgroundColor;
    }

    public String getDividingLineColor() {
        return dividingLineColor;
    }

    public void setDividingLineColor(String dividingLineColor) {
        this.dividingLineColor = dividingLineColor;
    }

    public String getSectionDividingColor() {
        return sectionDividingColor;
    }

    public void setSectionDividingColor(String sectionDividingColor) {
        this.sectionDividingColor = sectionDividingColor;
    }

    public String getTextColor100() {
        return textColor100;
    }

    public void setTextColor100(String textColor100) {
        this.textColor100 = textColor100;
    }

    public String getTextColor75() {
        return textColor75;
    }

    public void setTextColor75(String textColor75) {
        this.textColor75 = textColor75;
    }

    public String getTextColor56() {
        return textColor56;
    }

    public void setTextColor56(String textColor56) {
        this.textColor56 = textColor56;
    }

    public String getTextColor37() {
        return textColor37;
    }

    public void setTextColor37(String textColor37) {
        this.textColor37 = textColor37;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getSecondBoxBackgroundColor() {
        return secondBoxBackgroundColor;
    }

    public void setSecondBoxBackgroundColor(String secondBoxBackgroundColor) {
        this.secondBoxBackgroundColor = secondBoxBackgroundColor;
    }

    public String getSecondBoxBackgroundStrokeColor() {
        return secondBoxBackgroundStrokeColor;
    }

    public void setSecondBoxBackgroundStrokeColor(String secondBoxBackgroundStrokeColor) {
        this.secondBoxBackgroundStrokeColor = secondBoxBackgroundStrokeColor;
    }

    public String getThirdBoxBackgroundColor() {
        return thirdBoxBackgroundColor;
    }

    public void setThirdBoxBackgroundColor(String thirdBoxBackgroundColor) {
        this.thirdBoxBackgroundColor = thirdBoxBackgroundColor;
    }
}
