/*
 * Mutable holder for one row of the lunar-hour list. The adapter shows hourName with a 时 suffix
 * and also puts it, minus its first character, into the row title. The auspicious flag picks the
 * 吉/凶 badge, and selected picks the highlight colors.
 */
package com.peltaren.calendar.UI.huangli.bean;

public class LunarHourDetailItemEntity {

    /**
     * Must be non-null and at least one character long, because the adapter calls substring(1) on
     * it.
     */
    private String hourName;
    private boolean auspicious;
    private String subtitle;
    private String detail;
    private String content;
    /**
     * Defaults to false, so a row is unhighlighted until setSelected(true) is called.
     */
    private boolean selected;

    public String getHourName() {
        return hourName;
    }

    public void setHourName(String hourName) {
        this.hourName = hourName;
    }

    public boolean isAuspicious() {
        return auspicious;
    }

    public void setAuspicious(boolean auspicious) {
        this.auspicious = auspicious;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
