/*
 * Describes a GET to the food category endpoint whose JSON body is parsed into a
 * FoodCategoryResult. The constructor fixes the URL, method and result object, so every cast to
 * FoodCategoryResult here relies on that assignment. requestBackground rejects parameters that
 * fail checkParams. The nested listener turns the generic completion callback into typed success
 * and failure calls.
 */
package com.dalneno.health.request.FoodCategoryRequest;

import com.android.volley.Request;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodCategoryRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/wellness/food/category";

    public FoodCategoryRequest() {
        this.url = URL;
        this.result = new FoodCategoryResult();
        requestMethod = Request.Method.GET;

        urlHasInit = true;
    }

    public boolean requestBackground(FoodCategoryRequestParams params, FoodCategoryOnResponseListener listener) {
        // Returns false without sending anything when the parameters fail validation.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public FoodCategoryResult request(FoodCategoryRequestParams params) {
        return (FoodCategoryResult) super.request(params);
    }

    public abstract static class FoodCategoryOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            if (requestSuccess) {
                onRequestSuccess((FoodCategoryResult) result);
            } else {
                onRequestFail((FoodCategoryResult) result);
            }
        }

        abstract public void onRequestSuccess(FoodCategoryResult result);

        abstract public void onRequestFail(FoodCategoryResult result);
    }

    @Override
    public void loadResponse(String response) {
        ((FoodCategoryResult) result).response = fromJson(response, FoodCategoryResult.Response.class);
    }
}
