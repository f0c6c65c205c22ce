/*
 * Returns the current date and time with only hour and minute replaced; seconds and milliseconds
 * keep their current values.
 */
package com.ralrazo.scenelib.util;

import java.util.Calendar;

public class TimeUtils {
    //获取当前时间的时间点
    public static Calendar getTodayAt(int hour,int minute){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

}
