/*
 * Parameters for the almanac page request: date is registered as required, and setDate stores it
 * and returns this for chaining.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestParams;

/**
* 黄历页参数
*/
public class AlmanacPageInfoRequestParams extends RequestParams {

    public AlmanacPageInfoRequestParams() {
        needParamsList.add("date");
    }

    public AlmanacPageInfoRequestParams setDate(String date) {
        requestParamsMap.put("date", date);
        return this;
    }
}
