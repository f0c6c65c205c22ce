/*
 * Data for the toggle card that fixes type to 99 and ignores updateData, so it never carries a
 * date.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class HideCardData extends BaseCalendarCardData {


    public HideCardData() {
        type = 99;
    }


    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
    }

}
