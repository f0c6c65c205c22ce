package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.nd.calendar.common.UrlCoder;

import java.util.Date;

public class WeekFortuneProcessor {

    /**
     * Adds the query day as year, month and day zero-padded without separators, plus the
     * URL-encoded person name as user.
     */
    public static  WeekFortuneParams createParams(PeopleInfo item, Date queryDate){
        WeekFortuneParams weekFortuneParams = new WeekFortuneParams(item);
        DateInfo queryDateInfo = new DateInfo(queryDate);
        weekFortuneParams.addParams("day", queryDateInfo.getDateTime("%04d%02d%02d"));
        weekFortuneParams.addParams("user",""+ UrlCoder.encode(item.sPersonName));
        return weekFortuneParams;
    }
}
