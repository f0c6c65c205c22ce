package com.ralrazo.CommData;

/**
 * The lunar view of one solar day: the year's stem (tiangan) and branch (dizhi), reckoned from
 * 立春 as the almanac does, the zodiac animal of the lunar year (shenxiao), the month name without
 * "月" (正, 二 ... 十, 冬, 腊), the day name (初一 ... 三十) and whether the month is a leap month.
 */
public class LunarInfo implements Cloneable {
    public String tiangan = "";
    public String dizhi = "";
    public String shenxiao = "";
    public String monthname = "";
    public String dayname = "";
    public boolean isLeepMonth;

    public String getTiangan() {
        return tiangan;
    }

    public String getDizhi() {
        return dizhi;
    }

    public String getShenxiao() {
        return shenxiao;
    }

    public String getMonthname() {
        return monthname;
    }

    public String getDayname() {
        return dayname;
    }

    public boolean isLeepMonth() {
        return isLeepMonth;
    }

    @Override
    public LunarInfo clone() {
        try {
            return (LunarInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
