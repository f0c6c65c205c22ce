/*
 * Abstract card model that adds a card's own date, day, month, year, a current day and a
 * visibility flag to an almanac result item; subclasses refill it from a DateInfo and YjcInfo
 * through updateData.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;

/**
 * 该类作为model 持有UI卡片的数据
 */
public abstract class BaseCalendarCardData extends AlmanacAndFortuneResult.Response.Result.Almanacitems {
    private DateInfo dateInfo;
    private int day;
    private int month;
    private int year;
    private int currentDay;
    private boolean visible;

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    /**
     * Writes both day and currentDay, so getCurrentDay returns whatever was last passed here.
     */
    public void setDay(int day) {
        this.day = day;
        this.currentDay = day;
    }


    public int getYear() {
        return year;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Called by subclasses' owners to refresh the card model for a new date.
     */
    public abstract void updateData(DateInfo dateInfo, YjcInfo yjcInfo);
}
