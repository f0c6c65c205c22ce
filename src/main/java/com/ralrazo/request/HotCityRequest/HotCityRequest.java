/*
 * Loads the hot city groups with a GET to a fixed address into a HotCityResult. The constructor
 * sets the url, the result object and the method. requestBackground gates sending on the params
 * check, request returns the base call's result cast back, and loadResponse replaces
 * result.response with the parsed body. The listener routes completion to typed success or failure
 * callbacks.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The hot cities, in groups, offered when a city is chosen.
 */
public class HotCityRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/city/hot";

    public HotCityRequest() {
        this.url = URL;
        this.result = new HotCityResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    public static abstract class HotCityOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HotCityResult) result);
            } else {
                onRequestFail((HotCityResult) result);
            }
        }

        public abstract void onRequestSuccess(HotCityResult result);

        public abstract void onRequestFail(HotCityResult result);
    }

    /**
     * HotCityRequestParams adds nothing of its own, so checkParams runs with only what
     * RequestParams provides; false means nothing is sent.
     */
    public boolean requestBackground(HotCityRequestParams params,
            HotCityOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public HotCityResult request(HotCityRequestParams params) {
        return (HotCityResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((HotCityResult) result).response =
                fromJson(response, HotCityResult.Response.class);
    }
}
