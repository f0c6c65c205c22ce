/*
 * Builds a seven-day fortune chart as JSON for the stored profile of the logged-in user and
 * appends it to a caller's buffer. fillFortuneBuffer finds the profile, builds request params, and
 * tries the request's cache before a network request. writeWeekFortune turns a successful result
 * into one JSON entry per day, counted from the week's start date. requestWeekFortune shares
 * lastFailTime with markRequestTime, so after a failed request the network is not tried again for
 * an hour.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.WeekFortuneRequest.WeekFortuneRequest;
import com.ralrazo.request.WeekFortuneRequest.WeekFortuneResult;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.HttpModle;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FortuneListener implements HttpModle.IFortuneListener {

    private WeekFortuneRequest weekRequest;
    /**
     * Set only when a network request fails. It starts at 0, so the first request is always
     * allowed because the current time minus 0 is at least one hour.
     */
    private long lastFailTime;

    public FortuneListener(){
        weekRequest = new WeekFortuneRequest();
    }

    @Override
    public boolean fillFortuneBuffer(StringBuffer buffer, Date date) {
        // Looks up the profile by the user id, then by the 91 user id, so a profile saved under
        // either still works.
        long userId = LoginSdk.getUserId();
        FortuneModule module = CalendarContext.getInstance(CalendarApp.appContext).getFortuneModule();
        PeopleInfo pi = module.getPeopleInfo(userId);
        if (null == pi) {
            pi = module.getPeopleInfo( LoginSdk.getUser91Id());
        }
        if (null == pi) {
            return false;
        }

        // The same profile and date build the params for the cache lookup here and again in
        // requestWeekFortune.
        WeekFortuneParams weekParams = WeekFortuneProcessor.createParams(pi, date);
        RequestResult cacheResult = weekRequest.getCacheResult(weekParams);
        // A null cache result makes writeWeekFortune return false, and control falls through to
        // the network request.
        if(writeWeekFortune(cacheResult, buffer)){
            return true;
        }else {
            return requestWeekFortune(pi, date, buffer);
        }
    }

    /**
     * Returns true only for a successful result that has a parseable week start date. The JSON has
     * the shape {"iErrType":0,"vecJxValue":[seven objects with "iFlowMingGValue", "KEY_DATE",
     * "WEEK_NAME"]}.
     */
    private boolean writeWeekFortune(RequestResult requestResult, StringBuffer buffer){
        WeekFortuneResult weekFortuneResult = (WeekFortuneResult) requestResult;
        if(weekFortuneResult != null && weekFortuneResult.isRequestSuccess()){
            // A null buffer means the caller only asks whether usable data exists, so success is
            // reported without building JSON.
            if (buffer == null){
                return true;
            }
            try {
                JSONObject jb = new JSONObject();
                jb.put("iErrType", 0);
                JSONArray vecJxValue = new JSONArray();
                String[] week = new String[7];
                Date startDate = null;
                if(weekFortuneResult.response != null
                        && weekFortuneResult.response.result != null
                        && weekFortuneResult.response.result.week != null
                        && weekFortuneResult.response.result.week.chart != null){
                    week[0] = weekFortuneResult.response.result.week.chart.D1;
                    week[1] = weekFortuneResult.response.result.week.chart.D2;
                    week[2] = weekFortuneResult.response.result.week.chart.D3;
                    week[3] = weekFortuneResult.response.result.week.chart.D4;
                    week[4] = weekFortuneResult.response.result.week.chart.D5;
                    week[5] = weekFortuneResult.response.result.week.chart.D6;
                    week[6] = weekFortuneResult.response.result.week.chart.D7;
                    startDate = ComfunHelp.parseDate(weekFortuneResult.response.result.week.start);
                    ComfunHelp.parseDate(weekFortuneResult.response.result.week.end);
                }
                // Missing chart data or an unparseable start date counts as a failure, even when
                // the request itself succeeded.
                if (startDate == null) {
                    return false;
                }
                for (int i = 0; i < week.length; i++) {
                    // Each day is the start time plus i whole days in milliseconds. For i = 6 the
                    // offset is 518,400,000, which still fits in an int.
                    Date thatDay = new Date(startDate.getTime() + i * 24 * 3600 * 1000);
                    String DateString = ComfunHelp.formatDate(thatDay);
                    String weekShortString = CalendarInfo.getWeekShortNameOf(thatDay);
                    JSONObject dateJSON = new JSONObject();
                    // org.json drops a key whose value is null, so a missing day value leaves
                    // "iFlowMingGValue" out of that entry.
                    dateJSON.put("iFlowMingGValue",  week[i]);
                    dateJSON.put("KEY_DATE", DateString);
                    dateJSON.put("WEEK_NAME", weekShortString);
                    vecJxValue.put(dateJSON);
                }
                jb.put("vecJxValue", vecJxValue);
                buffer.append(jb.toString());
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void markRequestTime() {
        lastFailTime = System.currentTimeMillis();
    }

    private boolean requestWeekFortune(PeopleInfo pi, Date date, StringBuffer buffer) {
        // Within one hour of the last failure this returns false at once and leaves the buffer
        // untouched. A failure at time T blocks requests until T + 3,600,000 ms.
        if (System.currentTimeMillis() - lastFailTime >= 3600 * 1000) {
            WeekFortuneParams weekParams = WeekFortuneProcessor.createParams(pi, date);
            WeekFortuneResult result = weekRequest.request(weekParams);
            if(result != null && result.isRequestSuccess() && writeWeekFortune(result, buffer)){
                return true;
            } else {
                // Also reached when the request succeeds but its data cannot be written, so an
                // empty or undated week starts the same one-hour wait.
                markRequestTime();
                return false;
            }
        }
        return false;
    }

}
