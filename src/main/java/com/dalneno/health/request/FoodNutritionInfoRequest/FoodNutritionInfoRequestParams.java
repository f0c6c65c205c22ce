/*
 * Query values for the nutrition request. The constructor lists id in needParamsList, and setId
 * stores the long as decimal text under that key.
 */
package com.dalneno.health.request.FoodNutritionInfoRequest;

import com.ralrazo.request.RequestParams;

public class FoodNutritionInfoRequestParams extends RequestParams {

    public FoodNutritionInfoRequestParams() {
        super();
        needParamsList.add("id");
    }

    /**
     * For example, setId(1001) stores "1001"; it returns this so that calls chain.
     */
    public FoodNutritionInfoRequestParams setId(long value) {
        requestParamsMap.put("id", "" + value);
        return this;
    }

}
