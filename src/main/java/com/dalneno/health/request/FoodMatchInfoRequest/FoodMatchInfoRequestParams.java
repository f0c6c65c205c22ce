/*
 * Query values for the match request: id is listed in needParamsList, and setId stores it as text
 * under that key.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.ralrazo.request.RequestParams;

public class FoodMatchInfoRequestParams extends RequestParams {

    public FoodMatchInfoRequestParams() {
        super();
        needParamsList.add("id");
    }

    /**
     * String concatenation turns the long into decimal text, so 42 becomes "42" and -7 becomes
     * "-7".
     */
    public FoodMatchInfoRequestParams setId(long value) {
        requestParamsMap.put("id", "" + value);
        return this;
    }

}
