/*
 * Parameters for the detail request, with "id" listed as needed.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.ralrazo.request.RequestParams;

public class FoodDetailInfoRequestParams extends RequestParams {

    public FoodDetailInfoRequestParams() {
        super();
        needParamsList.add("id");
    }

    public FoodDetailInfoRequestParams setId(long param) {
        // Stores the id as a decimal string, so setId(42) puts "42", and returns this for
        // chaining.
        requestParamsMap.put("id", "" + param);
        return this;
    }
}
