/*
 * Describes a GET to the food detail endpoint whose JSON body is parsed into a
 * FoodDetailInfoResult. The constructor fixes the URL, method and result object, and the casts in
 * request, loadResponse and the listener all depend on that result type. requestBackground refuses
 * to send when checkParams fails, and the nested listener splits completion into typed success and
 * failure callbacks.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.android.volley.Request;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodDetailInfoRequest extends BaseRequest {

    public static final String URL = "https://api.example/api/wellness/food/detail";

    public FoodDetailInfoRequest() {
        this.url = URL;
        this.result = new FoodDetailInfoResult();
        requestMethod = Request.Method.GET;

        urlHasInit = true;
    }

    public boolean requestBackground(FoodDetailInfoRequestParams params, FoodDetailInfoOnResponseListener listener) {
        // Returns false before any request is made when validation fails.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public FoodDetailInfoResult request(FoodDetailInfoRequestParams params) {
        return (FoodDetailInfoResult) super.request(params);
    }

    public abstract static class FoodDetailInfoOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            if (requestSuccess) {
                onRequestSuccess((FoodDetailInfoResult) result);
            } else {
                onRequestFail((FoodDetailInfoResult) result);
            }
        }

        abstract public void onRequestSuccess(FoodDetailInfoResult result);

        abstract public void onRequestFail(FoodDetailInfoResult result);
    }

    @Override
    public void loadResponse(String response) {
        ((FoodDetailInfoResult) result).response = fromJson(response, FoodDetailInfoResult.Response.class);
    }
}
