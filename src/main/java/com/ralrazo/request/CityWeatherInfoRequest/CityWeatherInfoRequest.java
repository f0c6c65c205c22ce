/*
 * Requests one city's current weather with a GET to a fixed address and parses the answer into a
 * CityWeatherInfoResult. The constructor sets the url, the result object and the method.
 * requestBackground runs the params check before passing params and the typed listener to
 * BaseRequest, and request casts what the base call returns. loadResponse overwrites
 * result.response with the parsed body on each call.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The current weather of one city (situs, with its coordinates), sent as a GET.
 */
public class CityWeatherInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/weather/info";

    public CityWeatherInfoRequest() {
        this.url = URL;
        this.result = new CityWeatherInfoResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Splits BaseRequest's completion by the success flag, casting the result; a result of another
     * class throws ClassCastException.
     */
    public static abstract class CityWeatherInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((CityWeatherInfoResult) result);
            } else {
                onRequestFail((CityWeatherInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(CityWeatherInfoResult result);

        public abstract void onRequestFail(CityWeatherInfoResult result);
    }

    /**
     * Returns false and sends nothing when checkParams fails; null params throw
     * NullPointerException.
     */
    public boolean requestBackground(CityWeatherInfoRequestParams params, CityWeatherInfoOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CityWeatherInfoResult request(CityWeatherInfoRequestParams params) {
        return (CityWeatherInfoResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((CityWeatherInfoResult) result).response = fromJson(response, CityWeatherInfoResult.Response.class);
    }
}
