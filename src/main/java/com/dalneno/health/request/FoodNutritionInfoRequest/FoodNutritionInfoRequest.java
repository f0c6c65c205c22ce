/*
 * Fetches the nutrition table for one food id over GET. FoodNutritionInfoRequestParams goes either
 * to request for a typed result or to requestBackground with a
 * FoodNutritionInfoOnResponseListener. loadResponse writes the parsed body into the
 * FoodNutritionInfoResult created in the constructor, and the listener maps completion to
 * onRequestSuccess or onRequestFail.
 */
package com.dalneno.health.request.FoodNutritionInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 获取营养成分表
 */
public class FoodNutritionInfoRequest extends BaseRequest {
    public static final String URL = "https://service.example/api/wellness/food/nutrition";

    /**
     * Sets URL, GET and a FoodNutritionInfoResult holder. Both loadResponse and request cast the
     * result to that type, so it has to stay consistent.
     */
    public FoodNutritionInfoRequest() {
        super();
        url = URL;
        result = new FoodNutritionInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * A failed checkParams returns false at once, and the listener is never registered with the
     * base.
     */
    public boolean requestBackground(FoodNutritionInfoRequestParams params, FoodNutritionInfoOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params,onResponseListener);
    }

    /**
     * Throws ClassCastException if the base hands back a result of another type.
     */
    public FoodNutritionInfoResult request(FoodNutritionInfoRequestParams params) {
        return (FoodNutritionInfoResult) super.request(params);
    }

    /**
     * Replaces result.response with the newly parsed tree each time a response is loaded.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((FoodNutritionInfoResult)result).response = fromJson(responseStr, FoodNutritionInfoResult.Response.class);
    }

    public static abstract class FoodNutritionInfoOnResponseListener extends OnResponseListener {

        /**
         * The success flag alone chooses the callback, and both callbacks receive the same cast
         * result object.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((FoodNutritionInfoResult) result);
            } else {
                onRequestFail((FoodNutritionInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodNutritionInfoResult result);
        public abstract void onRequestFail(FoodNutritionInfoResult result);
    }
}
