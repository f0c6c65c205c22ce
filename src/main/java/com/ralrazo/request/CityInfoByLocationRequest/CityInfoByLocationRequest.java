/*
 * Sends a GET to a fixed city-by-location address and turns its JSON answer into a
 * CityInfoByLocationResult. The constructor sets the url, the result object and the method.
 * requestBackground checks the params before handing them, with a typed listener, to BaseRequest,
 * and request casts the base call's result back. loadResponse parses the body into
 * result.response.
 */
package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The city at a point (Mars coordinates).
 */
public class CityInfoByLocationRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/city/location";

    public CityInfoByLocationRequest() {
        this.url = URL;
        this.result = new CityInfoByLocationResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Both callbacks receive the same cast result, so a result of any other class would throw
     * ClassCastException here.
     */
    public static abstract class CityInfoByLocationOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((CityInfoByLocationResult) result);
            } else {
                onRequestFail((CityInfoByLocationResult) result);
            }
        }

        public abstract void onRequestSuccess(CityInfoByLocationResult result);

        public abstract void onRequestFail(CityInfoByLocationResult result);
    }

    /**
     * Returns false without sending when checkParams fails; a null params throws
     * NullPointerException on the first line.
     */
    public boolean requestBackground(CityInfoByLocationRequestParams params,
            CityInfoByLocationOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CityInfoByLocationResult request(CityInfoByLocationRequestParams params) {
        return (CityInfoByLocationResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((CityInfoByLocationResult) result).response =
                fromJson(response, CityInfoByLocationResult.Response.class);
    }
}
