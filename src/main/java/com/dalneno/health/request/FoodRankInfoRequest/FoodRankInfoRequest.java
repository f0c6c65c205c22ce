/*
 * Fetches a food ranking over GET, keyed by type and two filter ids. FoodRankInfoRequestParams
 * goes to request or requestBackground with a FoodRankInfoOnResponseListener. loadResponse parses
 * the body into the FoodRankInfoResult held in the result field, and the listener reports success
 * or failure with that typed result.
 */
package com.dalneno.health.request.FoodRankInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodRankInfoRequest extends BaseRequest {
    public static final String URL = "https://service.example/api/wellness/food/rank";

    /**
     * Sets URL, GET and a FoodRankInfoResult holder, which the casts in request and loadResponse
     * require.
     */
    public FoodRankInfoRequest() {
        super();
        url = URL;
        result = new FoodRankInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Stops with false when checkParams fails, so the base never sends an incomplete set of
     * parameters.
     */
    public boolean requestBackground(FoodRankInfoRequestParams params, FoodRankInfoOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params,onResponseListener);
    }

    public FoodRankInfoResult request(FoodRankInfoRequestParams params) {
        return (FoodRankInfoResult) super.request(params);
    }

    /**
     * Overwrites result.response with the tree parsed from the response text.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((FoodRankInfoResult)result).response = fromJson(responseStr, FoodRankInfoResult.Response.class);
    }

    public static abstract class FoodRankInfoOnResponseListener extends OnResponseListener {

        /**
         * Casts before dispatching, so a wrong result type fails before any callback and a null
         * result stays null.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((FoodRankInfoResult) result);
            } else {
                onRequestFail((FoodRankInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodRankInfoResult result);
        public abstract void onRequestFail(FoodRankInfoResult result);
    }
}
