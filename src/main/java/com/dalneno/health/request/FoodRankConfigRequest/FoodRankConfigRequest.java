/*
 * Fetches the food rank configuration over GET. The flow matches the other food requests:
 * FoodRankConfigRequestParams goes to request or requestBackground, loadResponse parses the body
 * into the FoodRankConfigResult made in the constructor, and FoodRankConfigOnResponseListener
 * splits completion into success and failure. The parameter class adds no names to needParamsList.
 */
package com.dalneno.health.request.FoodRankConfigRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodRankConfigRequest extends BaseRequest {
    public static final String URL = "https://service.example/api/wellness/food/rank/config";

    /**
     * Sets URL, GET and a FoodRankConfigResult holder that later casts rely on.
     */
    public FoodRankConfigRequest() {
        super();
        url = URL;
        result = new FoodRankConfigResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Still calls checkParams, even though the parameter class adds no needed names, and returns
     * false if it fails.
     */
    public boolean requestBackground(FoodRankConfigRequestParams params, FoodRankConfigOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params,onResponseListener);
    }

    public FoodRankConfigResult request(FoodRankConfigRequestParams params) {
        return (FoodRankConfigResult) super.request(params);
    }

    /**
     * Stores the parsed Response on the result holder created in the constructor.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((FoodRankConfigResult)result).response = fromJson(responseStr, FoodRankConfigResult.Response.class);
    }

    public static abstract class FoodRankConfigOnResponseListener extends OnResponseListener {

        /**
         * A non-matching result type throws ClassCastException before either abstract callback
         * runs.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((FoodRankConfigResult) result);
            } else {
                onRequestFail((FoodRankConfigResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodRankConfigResult result);
        public abstract void onRequestFail(FoodRankConfigResult result);
    }
}
