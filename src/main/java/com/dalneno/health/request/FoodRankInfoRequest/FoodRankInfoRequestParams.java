/*
 * Query values for the rank request. The constructor lists type, filterItemId and filterCateId in
 * needParamsList, and each setter writes one of those keys and returns this, so calls chain.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.ralrazo.request.RequestParams;

public class FoodRankInfoRequestParams extends RequestParams {

    public FoodRankInfoRequestParams() {
        super();
        needParamsList.add("type");
        needParamsList.add("filterItemId");
        needParamsList.add("filterCateId");
    }

    public FoodRankInfoRequestParams setType(String value) {
        requestParamsMap.put("type", value);
        return this;
    }

    /**
     * The int becomes decimal text, so 3 is stored as "3".
     */
    public FoodRankInfoRequestParams setFilterItemId(int value) {
        requestParamsMap.put("filterItemId", ""+value);
        return this;
    }

    /**
     * Converted the same way as filterItemId; for example, 0 is stored as "0".
     */
    public FoodRankInfoRequestParams setFilterCateId(int value) {
        requestParamsMap.put("filterCateId", ""+value);
        return this;
    }
}
