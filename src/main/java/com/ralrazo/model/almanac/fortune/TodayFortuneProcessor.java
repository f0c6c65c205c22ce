/*
 * Creates TodayFortuneParams and adds "day" and "user" parameters, for today or for a given date.
 * clearCache rebuilds today's params for a profile so the request can remove the matching cache
 * entry.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.util.CalendarInfo;

import java.util.Date;

public class TodayFortuneProcessor {
        public static TodayFortuneParams createTodayParams(PeopleInfo info) {
            DateInfo today = CalendarInfo.getToday();

            TodayFortuneParams params = new TodayFortuneParams(info);
            // Month and day are zero-padded, so year 2024, month 3, day 5 gives "20240305".
            params.addParams("day", today.getDateTime("%04d%02d%02d"));
            // The profile name is URL-encoded, and the concatenation with "" turns the result into
            // a string.
            params.addParams("user", "" + UrlCoder.encode(info.sPersonName));
            return params;
        }

        public static TodayFortuneParams createParamsForDate(PeopleInfo info, Date date) {
            TodayFortuneParams params = new TodayFortuneParams(info);
            DateInfo dateInfo = new DateInfo(date);
            params.addParams("day", dateInfo.getDateTime("%04d%02d%02d"));
            params.addParams("user", "" + UrlCoder.encode(info.sPersonName));
            return params;
        }
    /**
     * Only the entry for today's params is removed. Entries built by createParamsForDate for other
     * dates stay in the cache.
     */
    public static void clearCache(TodayFortuneRequest request, PeopleInfo info) {
        TodayFortuneParams params1 = TodayFortuneProcessor.createTodayParams(info);
        request.removeCache(params1);
    }
}
