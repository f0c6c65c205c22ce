/*
 * Holds the fly-star info for one date, computed by CalendarInfo from the date alone.
 * getFlyStarInfo returns null until updateData has run.
 */
package com.ralrazo.model.almanac.card.flyStar;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.nd.calendar.util.CalendarInfo;

/**
 * 飞星数据
 */
public class FlyStarCardData extends BaseCalendarCardData {

    public FlyStarCardData() {
        type = 1160;
    }

    /**
     * This constructor lets a caller set a type other than the default 1160.
     */
    public FlyStarCardData(int type) {
        this.type = type;
    }

    @Override
    public void updateData(DateInfo dateInfo, YjcInfo data) {
        setDateInfo(dateInfo);
        flyStarInfo = CalendarInfo.getFlyStarInfo(dateInfo);
    }

    private FlyingStarsInfoProcess.FlyStarInfo flyStarInfo;

    public FlyingStarsInfoProcess.FlyStarInfo getFlyStarInfo() {
        return flyStarInfo;
    }
}
