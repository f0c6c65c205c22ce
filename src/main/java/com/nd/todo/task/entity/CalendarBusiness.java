/*
 * Defines a serializable calendar item whose repetition follows either the almanac or the
 * Gregorian calendar, each with its own repeat type and date string. It also carries a show-always
 * flag, end time, creation time and status. The constants give the codes: calendar repeat type 0
 * for almanac and 1 for Gregorian, repeat types 0 to 3, and show-always 0 or 1.
 */
package com.nd.todo.task.entity;

import java.io.Serializable;

public interface CalendarBusiness extends Serializable {

    int CALENDAR_REPEAT_TYPE_ALMANAC = 0;
    int CALENDAR_REPEAT_TYPE_GREGORIAN = 1;

    int REPEAT_TYPE_NOT = 0;
    // 年：固定月，固定日;
    int REPEAT_TYPE_YEAR = 1;
    int REPEAT_TYPE_MONTH = 2;
    int REPEAT_TYPE_MONTH_AND_YEAR = 3;

    int SHOW_ALWAYS_NO = 0;
    int SHOW_ALWAYS = 1;

    String getNoteId();

    String getName();

    void setName(String name);

    int getShowAlways();

    void setShowAlways(int showAlways);

    int getCalendarRepeatType();

    void setCalendarRepeatType(int calendarRepeatType);

    int getAlmanacRepeatType();

    void setAlmanacRepeatType(int repeatType);

    String getAlmanacRepeatDate();

    void setAlmanacRepeatDate(String remark);

    int getGregorianRepeatType();

    void setGregorianRepeatType(int repeatType);

    String getGregorianRepeatDate();

    void setGregorianRepeatDate(String remark);

    String getEndTime();

    void setEndTime(String endTime);

    String getTaskCreateTime();

    void setTaskCreateTime(String taskCreateTime);

    int getStatus();
}
