/*
 * Builds a GET search for city names and parses its JSON reply into a SearchCityListResult. The
 * constructor fixes the address, the method and an empty result object. requestBackground and
 * request take typed params, and loadResponse fills that result's response from the body text. The
 * nested listener turns the generic completion callback into typed success and fail calls.
 */
package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The cities whose names start with a prefix.
 */
public class SearchCityListRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/city/search";

    public SearchCityListRequest() {
        this.url = URL;
        this.result = new SearchCityListResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Both branches cast the result to SearchCityListResult, so this listener fits only results
     * made by this request.
     */
    public static abstract class SearchCityListOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SearchCityListResult) result);
            } else {
                onRequestFail((SearchCityListResult) result);
            }
        }

        public abstract void onRequestSuccess(SearchCityListResult result);

        public abstract void onRequestFail(SearchCityListResult result);
    }

    /**
     * When params.checkParams() fails, this returns false at once and never calls the base
     * request; otherwise it returns what the base class returns.
     */
    public boolean requestBackground(SearchCityListRequestParams params,
            SearchCityListOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public SearchCityListResult request(SearchCityListRequestParams params) {
        return (SearchCityListResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((SearchCityListResult) result).response =
                fromJson(response, SearchCityListResult.Response.class);
    }
}
