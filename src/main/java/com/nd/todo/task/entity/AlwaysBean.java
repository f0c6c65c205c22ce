/*
 * A mutable holder of public fields with no behaviour. It joins a note's identity, repeat
 * settings, times and status with per-day display data such as a day offset and text, a phenology
 * name, a solar-term URL and festival details.
 */
package com.nd.todo.task.entity;

import java.util.Date;

public class AlwaysBean {

    public String noteId;
    public String name;

    public int repeatType;

    public CalendarBusiness calendarBusiness;
    public String almanacRepeatDate;

    public String endTime;
    public Date date;
    public String taskCreateTime;

    public int status;
    public int showAlways;

    public int dayOffset;
    public String dayText;
    public String phenologyName;
    public String solarTermUrl;
    public int festivalId;
    public Date festivalDate;
    public String festivalName;
    public int festivalType;
}
