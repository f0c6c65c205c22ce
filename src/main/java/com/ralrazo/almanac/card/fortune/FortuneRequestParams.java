/*
 * Builds the "personal" part of the fortune request body from a saved PeopleInfo. The constructor
 * fills in the name, the solar and lunar birthdays, the time zone, the leap-year and leap-month
 * flags, the birth hour, and the job and marital values picked from PeopleInfo's arrays.
 * formatTimezone turns a millisecond offset into text such as "GMT+08:00".
 */
package com.ralrazo.almanac.card.fortune;

import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;

import java.util.TimeZone;

public class FortuneRequestParams extends TodayFortuneRequestParams{

	/**
	 * 构造函数.
	 */
	public FortuneRequestParams(PeopleInfo peopleInfo) {

		// personal
		this.jsonPostParams.personal = new TodayFortuneRequestParams.JsonPostParams.Personal();
		// The name is stored with every hyphen removed; for example, "AB-C" becomes "ABC".
		this.jsonPostParams.personal.name = peopleInfo.sPersonName.replace("-", "");
		// Month and day are padded to two digits; for example, 1990, 3 and 7 give "1990-03-07".
		this.jsonPostParams.personal.birthday = peopleInfo.iYear + "-" + String.format("%02d", peopleInfo.iMonth) + "-" + String.format("%02d", peopleInfo.iDay);
		// True when the part before the first hyphen is longer than one character; for "AB-C" that
		// part is "AB", so the value is true.
		this.jsonPostParams.personal.cmpSurname = (peopleInfo.sPersonName.split("-")[0].length() > 1);
		this.jsonPostParams.personal.sex = peopleInfo.sSex;
		final com.ralrazo.CommData.DateInfo DateInfo = new com.ralrazo.CommData.DateInfo(peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);

        DateInfo.setHour(peopleInfo.iHour);
        // The lunar date is worked out from the solar birth date plus the birth hour; if the
        // conversion returns null, a fixed default date is sent.
        final com.ralrazo.CommData.DateInfo lunarDate = com.nd.calendar.util.LunarCalendar.getInstance().toLunar(DateInfo);
        this.jsonPostParams.personal.birthdayNL = null != lunarDate ? String.format("%d-%02d-%02d", lunarDate.year,
                lunarDate.month, lunarDate.day) : "1980-12-12";

		this.jsonPostParams.personal.timezone = getLocalTimezone();
        final com.ralrazo.CommData.DateInfo dateInfo1 = new com.ralrazo.CommData.DateInfo(peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);
        // The leap-year flag comes from the solar birth date.
        this.jsonPostParams.personal.leapYear = com.nd.todo.util.DateUtils.isLeapYear(dateInfo1.toDate());

        final LunarInfo lunarInfo = com.nd.calendar.util.LunarCalendar.getInstance()
                .getLunarInfo(new com.ralrazo.CommData.DateInfo(
                        peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay));
        // Without lunar info, leapMonth keeps its existing value.
        if (null != lunarInfo) {
            this.jsonPostParams.personal.leapMonth = lunarInfo.isLeepMonth;
        }
        this.jsonPostParams.personal.hour = peopleInfo.iHour;
        this.jsonPostParams.personal.hourNL = peopleInfo.sLlHour;
        setOccupation(peopleInfo.occupation);
        setMarital(peopleInfo.marital);
        this.jsonPostParams.personal.birthplace = "";
	}

    @Override
    public boolean isUseNewCommonParamsAppend() {
        return true;
    }

    public void setOccupation(int occ) {
        // An index past the end of the array falls back to entry 0.
        if(occ >= PeopleInfo.OCCUPATION_ARRAY.length){
            occ = 0;
        }
        this.jsonPostParams.personal.job = PeopleInfo.OCCUPATION_ARRAY[occ];
    }

    public void setMarital(int marital) {
        // An index past the end of the array falls back to entry 0.
        if(marital >= PeopleInfo.MARITAL_ARRAY.length){
            marital = 0;
        }
        this.jsonPostParams.personal.love = PeopleInfo.MARITAL_ARRAY[marital];
    }

	/**
	 * 获取当前时区.
	 */
    public static String getLocalTimezone () {
        // getRawOffset does not include daylight saving, so the standard offset of the zone is
        // sent.
        return formatTimezone(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * 将毫秒偏移格式化为如 GMT+08:00 的时区字符串.
     */
    public static String formatTimezone(boolean hasGmt, boolean hasColon, int offset) {
        // Converts milliseconds to minutes: 28800000 gives 480, which becomes "GMT+08:00", and
        // -12600000 gives -210, which becomes "GMT-03:30". With both flags false, the first case
        // gives "+0800".
        int off = offset / 60000;
        char sign = '+';
        if (off < 0) {
            sign = '-';
            off = -off;
        }
        StringBuilder buf = new StringBuilder(9);
        if (hasGmt) {
            buf.append("GMT");
        }
        buf.append(sign);
        FortuneRequestParams.appendNumber(buf, 2, off / 60);
        if (hasColon) {
            buf.append(':');
        }
        FortuneRequestParams.appendNumber(buf, 2, off % 60);
        return buf.toString();
    }

    private static void appendNumber(StringBuilder buf, int count, int value) {
        // Pads with leading zeros up to count digits; a longer value is written in full and not
        // cut.
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            buf.append('0');
        }
        buf.append(string);
    }
}
