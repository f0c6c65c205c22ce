/*
 * Fetches one city's short weather by GET from a fixed address and parses it into a
 * CityManagerWeatherInfoResult. The constructor fixes the url, the result object and the method.
 * requestBackground refuses to send when the params fail their check, request returns the base
 * call's result cast back, and loadResponse replaces result.response with the parsed body. The
 * nested listener turns the untyped completion into typed success and failure callbacks.
 */
package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The short weather of one city for the city manager list: now, air and the coming days.
 */
public class CityManagerWeatherInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/weather/citymanager";

    public CityManagerWeatherInfoRequest() {
        this.url = URL;
        this.result = new CityManagerWeatherInfoResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Success and failure both get the result cast to CityManagerWeatherInfoResult; any other
     * result class would throw ClassCastException.
     */
    public static abstract class CityManagerWeatherInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((CityManagerWeatherInfoResult) result);
            } else {
                onRequestFail((CityManagerWeatherInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(CityManagerWeatherInfoResult result);

        public abstract void onRequestFail(CityManagerWeatherInfoResult result);
    }

    /**
     * False means nothing was sent because checkParams failed, and the listener is not called from
     * here.
     */
    public boolean requestBackground(CityManagerWeatherInfoRequestParams params,
            CityManagerWeatherInfoOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CityManagerWeatherInfoResult request(CityManagerWeatherInfoRequestParams params) {
        return (CityManagerWeatherInfoResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((CityManagerWeatherInfoResult) result).response =
                fromJson(response, CityManagerWeatherInfoResult.Response.class);
    }
}
