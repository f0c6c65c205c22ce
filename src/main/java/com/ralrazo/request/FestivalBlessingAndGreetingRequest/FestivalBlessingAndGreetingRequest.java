/*
 * Fetches festival greetings and blessings with a GET request and maps the JSON reply onto
 * FestivalBlessingAndGreetingResult. The constructor fixes endpoint, method and result holder
 * before any call. Callers either block on request or pass a typed listener to requestBackground,
 * and loadResponse, an override of the base hook, parses a body string into result.response.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 节假日-祝福和问候语
 */
public class FestivalBlessingAndGreetingRequest extends BaseRequest {
    public static final String URL = "https://api.calendarservice.example/api/holidays/notice";

    /**
     * The result object made here is the one loadResponse casts and fills, so it must stay a
     * FestivalBlessingAndGreetingResult.
     */
    public FestivalBlessingAndGreetingRequest() {
        url = URL;
        result = new FestivalBlessingAndGreetingResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Returns false without delegating when params.checkParams() fails, so the listener is never
     * reached on that path; null params throws NullPointerException.
     */
    public boolean requestBackground(FestivalBlessingAndGreetingRequestParams params, FestivalBlessingAndGreetingOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Unlike requestBackground, this skips checkParams; the cast throws ClassCastException if the
     * base returns any other result type.
     */
    public FestivalBlessingAndGreetingResult request(FestivalBlessingAndGreetingRequestParams params) {
        return (FestivalBlessingAndGreetingResult) super.request(params);
    }

    @Override
    public void loadResponse(String content) {
        ((FestivalBlessingAndGreetingResult) result).response = fromJson(content, FestivalBlessingAndGreetingResult.Response.class);
    }

    /**
     * Routes the generic onComplete to one of two typed callbacks, chosen by isSuccess.
     */
    public static abstract class FestivalBlessingAndGreetingOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FestivalBlessingAndGreetingResult) result);
            } else {
                onRequestFail((FestivalBlessingAndGreetingResult) result);
            }
        }

        public abstract void onRequestSuccess(FestivalBlessingAndGreetingResult result);

        public abstract void onRequestFail(FestivalBlessingAndGreetingResult result);
    }
}
