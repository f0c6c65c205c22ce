/*
 * Fetches the food list for one category id over GET. A caller fills
 * FoodListByCategoryRequestParams and passes it either to request for a typed result or to
 * requestBackground with a FoodListByCategoryOnResponseListener. loadResponse parses the response
 * text into the FoodListByCategoryResult that the constructor stores in the inherited result
 * field. The listener turns the generic completion callback into a success call or a failure call.
 */
package com.dalneno.health.request.FoodListByCategoryRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 根据分类id获取食物列表
 */
public class FoodListByCategoryRequest extends BaseRequest {
    public static final String URL = "https://service.example/api/wellness/food";

    /**
     * Sets the inherited url, result holder and method. The result must be a
     * FoodListByCategoryResult, because both loadResponse and request cast to that type.
     */
    public FoodListByCategoryRequest() {
        super();
        url = URL;
        result = new FoodListByCategoryResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Returns false without calling the base when params.checkParams() fails, so an incomplete
     * parameter set is never handed to super.requestBackground.
     */
    public boolean requestBackground(FoodListByCategoryRequestParams params, FoodListByCategoryOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params,onResponseListener);
    }

    /**
     * The cast throws ClassCastException if the base returns any other RequestResult subtype.
     */
    public FoodListByCategoryResult request(FoodListByCategoryRequestParams params) {
        return (FoodListByCategoryResult) super.request(params);
    }

    /**
     * Stores the parsed Response on the shared result object instead of returning it, so callers
     * read it through result.response.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((FoodListByCategoryResult)result).response = fromJson(responseStr, FoodListByCategoryResult.Response.class);
    }

    public static abstract class FoodListByCategoryOnResponseListener extends OnResponseListener {

        /**
         * A null result passes either cast unchanged, while a result of another type throws
         * ClassCastException before any callback runs.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((FoodListByCategoryResult) result);
            } else {
                onRequestFail((FoodListByCategoryResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodListByCategoryResult result);
        public abstract void onRequestFail(FoodListByCategoryResult result);
    }
}
