/*
 * Produces the lunar day label for a date: the day name, or on the first day of a lunar month the
 * month name plus 月, with 闰 in front for a leap month. It never appends anything to the festival
 * builder.
 */
package com.ralrazo.jieri;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.CalendarInfo;

public class DefaultProcessor implements JieRiProcessor {

    @Override
    public String getFestival(DateInfo dateInfo, FestivalInfo festivalInfo) {
        // 农历日名，初一时返回月份
        LunarInfo lunarInfo = CalendarInfo.getLunarInfoWithoutGanZhi(dateInfo);
        return formatLunarDay(lunarInfo);
    }

    @Override
    public int getType() {
        return 0;
    }


    private String formatLunarDay(LunarInfo lunarInfo){
        String strRet = "";
        // A first day yields monthname followed by 月, prefixed with 闰 when isLeepMonth() is true.
        // Any other day returns dayname unchanged.
        if (lunarInfo.dayname.equals("初一")){
            StringBuilder sb = new StringBuilder();
            if(lunarInfo.isLeepMonth()){
                sb.append("闰");
            }
            sb.append(lunarInfo.monthname).append("月");
            strRet =  sb.toString();
        }
        else{
            strRet =  lunarInfo.dayname;
        }
        return strRet;
    }

    @Override
	public boolean appendFestival(DateInfo dateInfo, StringBuilder sb) {
		return false;
	}

}
