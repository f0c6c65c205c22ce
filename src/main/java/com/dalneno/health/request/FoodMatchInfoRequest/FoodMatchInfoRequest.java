/*
 * Fetches match information for one food id over GET. Callers pass FoodMatchInfoRequestParams to
 * request for a typed result, or to requestBackground with a FoodMatchInfoOnResponseListener.
 * loadResponse parses the response text into the FoodMatchInfoResult that the constructor stores,
 * and the listener splits completion into success and failure.
 */
package com.dalneno.health.request.FoodMatchInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FoodMatchInfoRequest extends BaseRequest {
    public static final String URL = "https://service.example/api/wellness/food/match";

    /**
     * Wires in the URL, a FoodMatchInfoResult holder and GET. The casts in loadResponse and
     * request depend on that holder's type.
     */
    public FoodMatchInfoRequest() {
        super();
        url = URL;
        result = new FoodMatchInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Rejects parameters whose checkParams fails by returning false, before any call to the base.
     */
    public boolean requestBackground(FoodMatchInfoRequestParams params, FoodMatchInfoOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params,onResponseListener);
    }

    public FoodMatchInfoResult request(FoodMatchInfoRequestParams params) {
        return (FoodMatchInfoResult) super.request(params);
    }

    /**
     * Parses into FoodMatchInfoResult.Response and stores it on the result; the holder is reused
     * rather than replaced.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((FoodMatchInfoResult)result).response = fromJson(responseStr, FoodMatchInfoResult.Response.class);
    }

    public static abstract class FoodMatchInfoOnResponseListener extends OnResponseListener {

        /**
         * Casts on both branches, so a result of another type throws before either callback; a
         * null result is passed through as null.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((FoodMatchInfoResult) result);
            } else {
                onRequestFail((FoodMatchInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(FoodMatchInfoResult result);
        public abstract void onRequestFail(FoodMatchInfoResult result);
    }
}
