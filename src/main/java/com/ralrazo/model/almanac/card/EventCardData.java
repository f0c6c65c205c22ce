/*
 * Model for the event and note card: type 150 is set on construction, and each update keeps only
 * the date.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

/**
 * 事件、便签
 */
public class EventCardData extends BaseCalendarCardData {

    public EventCardData() {
        type = 150;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo yjcInfo) {
        setDateInfo(dateInfo);
    }
}
