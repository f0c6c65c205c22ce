/*
 * A card item carrying a text content that is set only through its constructor. updateData records
 * the date and leaves the content unchanged, and both constructors set type 1170.
 */
package com.ralrazo.model.almanac.card.historytoday;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;

public class HistoryTodayCardData extends BaseCalendarCardData {

    private String content;

    public HistoryTodayCardData() {
        type = 1170;
    }

    public HistoryTodayCardData(String content) {
        this();
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo data) {
        setDateInfo(dateInfo);
    }
}
