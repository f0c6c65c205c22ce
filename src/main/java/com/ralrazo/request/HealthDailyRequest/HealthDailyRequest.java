/*
 * Fetches the daily health tip for a given showDate with a GET request and maps the reply onto
 * HealthDailyResult. The constructor fixes endpoint, method and result holder. requestBackground
 * runs the params check first and returns false on failure; request goes straight to the base and
 * casts what it returns.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 健康小贴士
 */
public class HealthDailyRequest extends BaseRequest {
    public static final String URL = "https://api.calendarservice.example/api/almanac/daily/health";

    /**
     * loadResponse casts result, so it must stay a HealthDailyResult.
     */
    public HealthDailyRequest() {
        url = URL;
        result = new HealthDailyResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Returns false and never reaches the listener when checkParams fails; null params throws
     * NullPointerException.
     */
    public boolean requestBackground(HealthDailyRequestParams params, HealthDailyOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Bypasses checkParams, so a missing showDate is not caught here.
     */
    public HealthDailyResult request(HealthDailyRequestParams params) {
        return (HealthDailyResult) super.request(params);
    }

    @Override
    public void loadResponse(String content) {
        ((HealthDailyResult) result).response = fromJson(content, HealthDailyResult.Response.class);
    }

    public static abstract class HealthDailyOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((HealthDailyResult) result);
            } else {
                onRequestFail((HealthDailyResult) result);
            }
        }

        public abstract void onRequestSuccess(HealthDailyResult result);

        public abstract void onRequestFail(HealthDailyResult result);
    }
}
