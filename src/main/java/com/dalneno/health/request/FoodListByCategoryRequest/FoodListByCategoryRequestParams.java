/*
 * Holds the query values for the category food list. The constructor lists cateId in
 * needParamsList, and setCateId writes that same key and returns this for chaining.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.ralrazo.request.RequestParams;

public class FoodListByCategoryRequestParams extends RequestParams {

    public FoodListByCategoryRequestParams() {
        super();
        needParamsList.add("cateId");
    }

    public FoodListByCategoryRequestParams setCateId(String value) {
        requestParamsMap.put("cateId", value);
        return this;
    }

}
