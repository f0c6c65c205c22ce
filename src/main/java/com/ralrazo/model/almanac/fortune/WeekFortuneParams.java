/*
 * Fills the personal block of a weekly fortune request from a PeopleInfo record: the name without
 * hyphens, a zero-padded Gregorian birthday, the converted birthday, sex, hour, leap flags, job,
 * marital state and the device's GMT offset. The constructor calls the two index setters at its
 * end, and they may be called again to overwrite job and love. The static helpers build the offset
 * text from the default time zone's raw offset.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.WeekFortuneRequest.WeekFortuneRequestParams;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.DateTimeFun;

import java.util.TimeZone;

public class WeekFortuneParams extends WeekFortuneRequestParams {

    public WeekFortuneParams(PeopleInfo item) {
        jsonPostParams.personal = new WeekFortuneRequestParams.JsonPostParams.Personal();
        jsonPostParams.personal.name = item.sPersonName.replace("-", "");
        jsonPostParams.personal.birthday = item.iYear + "-" + String.format("%02d" ,item.iMonth) + "-" + String.format("%02d" ,item.iDay);
        jsonPostParams.personal.cmpSurname = item.sPersonName.split("-")[0].length() > 1;
        jsonPostParams.personal.sex = item.sSex;

        DateInfo date = new DateInfo(item.iYear, item.iMonth, item.iDay);
        date.setHour(item.iHour);
        DateInfo nlDate = CalendarInfo.normalizeDate(date);
        if (nlDate != null) {
            jsonPostParams.personal.birthdayNL = String.format("%d-%02d-%02d", nlDate.year, nlDate.month, nlDate.day);
        } else {
            // When the conversion returns null, a fixed placeholder date is sent instead of an
            // empty value.
            jsonPostParams.personal.birthdayNL = "1980-12-12";
        }

        jsonPostParams.personal.timezone = getGmtOffset();
        // Leap year is judged on the Gregorian date. The lunar leap-month flag is set only when
        // lunar info exists.
        jsonPostParams.personal.leapYear = DateTimeFun.isLeapYear(new DateInfo(item.iYear, item.iMonth, item.iDay).toDate());
        LunarInfo lunarInfo = CalendarInfo.getLunarInfo(new DateInfo(item.iYear, item.iMonth, item.iDay));
        if (lunarInfo != null) {
            jsonPostParams.personal.leapMonth = lunarInfo.isLeepMonth;
        }
        jsonPostParams.personal.hour = item.iHour;
        jsonPostParams.personal.hourNL = item.sLlHour;
        setOccupation(item.occupation);
        setMarital(item.marital);

        jsonPostParams.personal.birthplace = "";
    }

    public void setOccupation(int index){
        if(index >= PeopleInfo.OCCUPATION_ARRAY.length){
            index = 0;
        }
        jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[index];
    }

    public void setMarital(int index){
        // Any index not below the array length is replaced by 0 before the lookup.
        if(index >= PeopleInfo.MARITAL_ARRAY.length){
            index = 0;
        }
        jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[index];
    }

    @Override
    public boolean isUseNewCommonParamsAppend() {
        return true;
    }


    public static String getGmtOffset () {
        final TimeZone tz = TimeZone.getDefault();
        // getRawOffset is the zone's standard offset without daylight saving, so a device in
        // summer time still reports its base offset.
        return formatGmtOffset(true, true, tz.getRawOffset());
    }


    public static String formatGmtOffset (final boolean joinGMT, final boolean includeMinuteSeperator, int offset) {
        offset /= 60000;
        char sign = '+';
        if (offset < 0) {
            sign = '-';
            offset = -offset;
        }

        final StringBuilder builder = new StringBuilder(9);
        if (joinGMT) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendPadded(builder, 2, offset / 60);

        if (includeMinuteSeperator) {
            builder.append(':');
        }

        appendPadded(builder, 2, offset % 60);
        return builder.toString();
    }

    private static void appendPadded (final StringBuilder builder, int pad, int value) {
        // Left-pads with zeros up to the width: 5 becomes 05. A value already that wide or wider,
        // such as 123, is appended as it is.
        final String string = Integer.toString(value);
        for (int i = 0; i < pad - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
