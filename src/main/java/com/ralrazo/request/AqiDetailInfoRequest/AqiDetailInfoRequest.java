/*
 * Fetches one city's air-quality detail with a GET to a fixed URL and parses the JSON body into
 * the AqiDetailInfoResult set up in the constructor. The listener casts the generic result back,
 * so callers get the typed result on both success and failure.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The air quality of one city: now, its ranking, the coming days and the coming hours.
 */
public class AqiDetailInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/weather/aqi";

    public AqiDetailInfoRequest() {
        this.url = URL;
        this.result = new AqiDetailInfoResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Both branches cast to AqiDetailInfoResult. This holds because the constructor always
     * installs that result type.
     */
    public static abstract class AqiDetailInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AqiDetailInfoResult) result);
            } else {
                onRequestFail((AqiDetailInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AqiDetailInfoResult result);

        public abstract void onRequestFail(AqiDetailInfoResult result);
    }

    public boolean requestBackground(AqiDetailInfoRequestParams params,
            AqiDetailInfoOnResponseListener listener) {
        // When checkParams fails, the base request is not started and the listener is never
        // called, so the false return is the caller's only signal.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * The synchronous form calls the base request without the checkParams step that
     * requestBackground adds, and it casts the stored result.
     */
    public AqiDetailInfoResult request(AqiDetailInfoRequestParams params) {
        return (AqiDetailInfoResult) super.request(params);
    }

    /**
     * Overwrites the response field of the shared result with the parsed body.
     */
    @Override
    public void loadResponse(String response) {
        ((AqiDetailInfoResult) result).response =
                fromJson(response, AqiDetailInfoResult.Response.class);
    }
}
