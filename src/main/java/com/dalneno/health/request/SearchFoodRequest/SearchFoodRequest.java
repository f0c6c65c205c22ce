/*
 * Searches foods by name with a POST and binds the reply into SearchFoodResult. The constructor
 * fixes the URL, the method and the result object. requestBackground returns false when params
 * fail checkParams; otherwise it hands off to the base request. The listener then splits
 * completion into typed success and failure callbacks. Unlike the wellness page request,
 * loadResponse binds the whole body in one pass with no post-processing of items.
 */
package com.dalneno.health.request.SearchFoodRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SearchFoodRequest extends BaseRequest {
    public static final String URL = "https://wellness-service.example/api/wellness/food/search";

    public SearchFoodRequest() {
        url = URL;
        result = new SearchFoodResult();
        requestMethod = Method.POST;
        urlHasInit = true;
    }

    public boolean requestBackground(SearchFoodRequestParams params,
            SearchFoodOnResponseListener listener) {
        // Returning false here means no request is started and the listener is never called.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public SearchFoodResult request(SearchFoodRequestParams params) {
        return (SearchFoodResult) super.request(params);
    }

    @Override
    public void loadResponse(String strResponse) {
        ((SearchFoodResult) result).response = fromJson(strResponse, SearchFoodResult.Response.class);
    }

    public abstract static class SearchFoodOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SearchFoodResult) result);
            } else {
                onRequestFail((SearchFoodResult) result);
            }
        }

        public abstract void onRequestSuccess(SearchFoodResult result);

        public abstract void onRequestFail(SearchFoodResult result);
    }
}
