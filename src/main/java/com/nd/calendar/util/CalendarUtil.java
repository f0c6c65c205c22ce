/*
 * Moves a date back to weekday 1, copying only when it has to move and otherwise returning the
 * same object.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

public class CalendarUtil {
    public static DateInfo toWeekStart(DateInfo date) {
        DateInfo dateInfo = date;
        int off = WeekUtil.getWeekday(date) - 1;
        if (off != 0) {
            dateInfo = new DateInfo(date);
            ComfunHelp.addDays(-off, dateInfo);
        }
        return dateInfo;
    }

}
