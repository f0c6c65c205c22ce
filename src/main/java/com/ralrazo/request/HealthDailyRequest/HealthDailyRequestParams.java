/*
 * Builds the parameters for the health tip request; showDate is the one name listed as needed, and
 * setShowDate stores its value under that same key.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.RequestParams;

public class HealthDailyRequestParams extends RequestParams {
    public HealthDailyRequestParams() {
        needParamsList.add("showDate");
    }

    /**
     * Returns this so calls can be chained.
     */
    public HealthDailyRequestParams setShowDate(String showDate) {
        requestParamsMap.put("showDate", showDate);
        return this;
    }
}
