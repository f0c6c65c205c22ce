package com.ralrazo.CommData;

import java.util.Date;

/**
 * A date shown in a calendar grid cell, with the cell's selected state.
 */
public class CalDateInfo extends DateInfo {
    private static final long serialVersionUID = 1L;

    private boolean selected;
    private HolidayInfo holidayInfo;

    public CalDateInfo() {
    }

    public CalDateInfo(Date date) {
        super(date);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHolidayInfo(HolidayInfo holidayInfo) {
        this.holidayInfo = holidayInfo;
    }
}
