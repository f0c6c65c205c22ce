/*
 * Builds the personal fields of a today-fortune request from a stored PeopleInfo: display name,
 * zero-padded solar and lunar birthdays, sex, timezone, leap flags, birth hours, job and marital
 * status. The constructor assumes sPersonName is non-null. The static timezone helpers format the
 * device's raw UTC offset as a string.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.DateTimeFun;

import java.util.TimeZone;

public class TodayFortuneParams extends TodayFortuneRequestParams {
    public TodayFortuneParams(PeopleInfo info) {
        jsonPostParams.personal = new TodayFortuneRequestParams.JsonPostParams.Personal();
        jsonPostParams.personal.name = info.sPersonName.replace("-","");
        // For example, year 1990, month 7, day 4 gives "1990-07-04".
        jsonPostParams.personal.birthday = info.iYear + "-" + String.format("%02d", info.iMonth) + "-" + String.format("%02d", info.iDay);
        // True when the text before the first '-' has more than one character. A name with no '-'
        // is measured whole.
        jsonPostParams.personal.cmpSurname = info.sPersonName.split("-")[0].length() > 1;
        jsonPostParams.personal.sex = info.sSex;
        DateInfo solarDateInfo = new DateInfo(info.iYear, info.iMonth, info.iDay);
        solarDateInfo.setHour(info.iHour);
        DateInfo lunarDateInfo = CalendarInfo.normalizeDate(solarDateInfo);
        // When normalizeDate returns null, a fixed date string is sent instead.
        if(lunarDateInfo != null) {
            jsonPostParams.personal.birthdayNL = String.format("%d-%02d-%02d",
                    lunarDateInfo.year, lunarDateInfo.month, lunarDateInfo.day);
        } else {
            jsonPostParams.personal.birthdayNL = "1980-12-12";
        }
        jsonPostParams.personal.timezone = getLocalTimezone();
        jsonPostParams.personal.leapYear = DateTimeFun.isLeapYear(new DateInfo(info.iYear, info.iMonth, info.iDay).toDate());
        LunarInfo lunarInfo = CalendarInfo.getLunarInfo(new DateInfo(info.iYear, info.iMonth, info.iDay));
        // A null lunarInfo leaves leapMonth at its default value.
        if(lunarInfo != null) {
            jsonPostParams.personal.leapMonth = lunarInfo.isLeepMonth;
        }
        jsonPostParams.personal.hour = info.iHour;
        jsonPostParams.personal.hourNL = info.sLlHour;
        setOccupation(info.occupation);
        setMaritalStatus(info.marital);
        jsonPostParams.personal.birthplace = "";
    }

    @Override
    public boolean isUseNewCommonParamsAppend() {
        return true;
    }

    /**
     * An index at or past the end of the array falls back to entry 0.
     */
    public void setOccupation(int occupationIndex) {
        if (occupationIndex >= PeopleInfo.OCCUPATION_ARRAY.length) {
            occupationIndex = 0;
        }
        jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[occupationIndex];
    }

    /**
     * Same fallback to entry 0 as setOccupation, using the marital array.
     */
    public void setMaritalStatus(int maritalIndex) {
        if (maritalIndex >= PeopleInfo.MARITAL_ARRAY.length) {
            maritalIndex = 0;
        }
        jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[maritalIndex];
    }

    /**
     * getRawOffset leaves out daylight saving time, so the zone's standard offset is sent.
     */
    public static String getLocalTimezone() {
        return formatTimezone(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * The offset is in milliseconds. For example, 19,800,000 becomes 330 minutes and gives
     * "GMT+05:30". -18,000,000 gives "GMT-05:00". Seconds are dropped.
     */
    public static String formatTimezone(boolean withGMT, boolean withColon, int offset) {
        int tmp;
        char sign = '+';
        tmp = offset / 60000;
        if (tmp < 0) {
            sign = '-';
            tmp = -tmp;
        }
        StringBuilder buf  = new StringBuilder(9);
        if (withGMT) buf.append("GMT");
        buf.append(sign);
        appendNumber(buf, 2, tmp / 60);
        if (withColon) buf.append(':');
        appendNumber(buf, 2, tmp % 60);
        return buf.toString();
    }

    /**
     * Left-pads with '0' up to the given number of digits. A longer value is appended unchanged.
     */
    private static void appendNumber(StringBuilder buf, int digits, int value){
        String s = Integer.toString(value);
        for (int i = 0; i < digits -s.length(); i++) {
            buf.append('0');
        }
        buf.append(s);
    }
}
