/*
 * Builds the history request parameters: vi, ps and date are listed as needed, and each setter
 * writes its value under the same key it was listed with.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.RequestParams;

public class HistoryTodayRequestParams extends RequestParams {
    public HistoryTodayRequestParams() {
        // A renamed key must change here and in its setter together, or the listed name and the
        // stored value no longer match.
        needParamsList.add("vi");
        needParamsList.add("ps");
        needParamsList.add("date");
    }

    /**
     * Each setter returns this so the three can be chained.
     */
    public HistoryTodayRequestParams setVi(String vi) {
        requestParamsMap.put("vi", vi);
        return this;
    }

    public HistoryTodayRequestParams setPs(String ps) {
        requestParamsMap.put("ps", ps);
        return this;
    }

    public HistoryTodayRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }
}
