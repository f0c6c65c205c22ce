/*
 * Builds the body of a user-data report from a PeopleInfo record. The constructor first sets the
 * user id, then fills a fresh personal block with the name, the Gregorian and converted birth
 * dates, sex, hour, leap flags, job, marital state and the device's GMT offset. The occupation and
 * marital setters map stored indices to array entries, and they can be called again later to
 * overwrite those two fields. The static offset helpers turn the default time zone's raw offset
 * into text such as GMT+08:00.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.ReportUserInfoRequest.ReportUserInfoRequestParams;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.common.DateTimeFun;

import java.util.TimeZone;

/**
 * 上报用户数据
 */
public class UpdateUserInfoRequestParams extends ReportUserInfoRequestParams {


    public UpdateUserInfoRequestParams() {

    }

    public UpdateUserInfoRequestParams(PeopleInfo item) {
        this();
        // The personal block must exist before any field below is written or either setter is
        // called.
        jsonPostParams.personal = new ReportUserInfoRequestParams.JsonPostParams.Personal();
        jsonPostParams.userId = item.lUid + "";
        jsonPostParams.personal.name = item.sPersonName.replace("-", "");
        jsonPostParams.personal.birthday = item.iYear + "-" + String.format("%02d", item.iMonth) + "-" + String.format("%02d", item.iDay);

        // True when the part before the first hyphen has more than one character: "ab-c" gives
        // true and "a-bc" gives false. A name without a hyphen is measured whole.
        jsonPostParams.personal.cmpSurname = item.sPersonName.split("-")[0].length() > 1;

        jsonPostParams.personal.sex = item.sSex;

        DateInfo date = new DateInfo(item.iYear, item.iMonth, item.iDay);
        date.setHour(item.iHour);
        // The hour is set first so the conversion sees it. A null result leaves birthdayNL as an
        // empty string.
        DateInfo nlDate = CalendarInfo.normalizeDate(date);
        if (nlDate != null) {
            jsonPostParams.personal.birthdayNL = String.format("%d-%02d-%02d", nlDate.year, nlDate.month, nlDate.day);
        } else {
            jsonPostParams.personal.birthdayNL = "";
        }
        jsonPostParams.personal.timezone = getGmtOffset();


        jsonPostParams.personal.leapYear = DateTimeFun.isLeapYear(new DateInfo(item.iYear, item.iMonth, item.iDay).toDate());
        LunarInfo lunarInfo = CalendarInfo.getLunarInfo(new DateInfo(item.iYear, item.iMonth, item.iDay));
        if (lunarInfo != null) {
            // leapMonth is written only when lunar info is found; otherwise it keeps whatever
            // value the new personal block holds.
            jsonPostParams.personal.leapMonth = lunarInfo.isLeepMonth;
        }

        jsonPostParams.personal.hour = item.iHour;
        jsonPostParams.personal.hourNL = item.sLlHour;
        setOccupation(item.occupation);
        setMarital(item.marital);

        jsonPostParams.personal.birthplace = "";
    }

    public void setOccupation(int index) {
        // Any index at or past the array end falls back to entry 0.
        if (index >= PeopleInfo.OCCUPATION_ARRAY.length) {
            index = 0;
        }
        jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[index];
    }

    public void setMarital(int index) {
        if (index >= PeopleInfo.MARITAL_ARRAY.length) {
            index = 0;
        }
        jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[index];
    }


    public static String getGmtOffset() {
        final TimeZone tz = TimeZone.getDefault();
        return formatGmtOffset(true, true, tz.getRawOffset());
    }


    public static String formatGmtOffset(final boolean joinGMT, final boolean includeMinuteSeperator, int offset) {
        // Milliseconds become minutes, which are then split into hours and minutes. For example,
        // 19800000 gives 330 and prints as GMT+05:30, while -12600000 gives 210 with sign '-' and
        // prints as GMT-03:30.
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

    private static void appendPadded(final StringBuilder builder, int pad, int value) {
        final String string = Integer.toString(value);
        for (int i = 0; i < pad - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
