/*
 * Carries the double-hour labels and marks for one date, which updateData copies from YjcInfo
 * along with the date; JiXiongCard reads hours[i] and jiXiongs[i] together as slot i.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import java.util.ArrayList;

public class JiXiongData  extends BaseCalendarCardData{
    public ArrayList<String> jiXiongs;
    public String[] hours;


    public JiXiongData() {
        type = 140;
    }


    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
        setDateInfo(dateInfo);

        hours = yjcInfo.getArrayJiXHours();
        jiXiongs = yjcInfo.getArrayJiXiong();
    }
}
