/*
 * Fetches the important holiday list with a GET request and maps the JSON reply onto
 * FestivalInfoResult. The constructor sets endpoint, method and the result holder that
 * loadResponse later casts and fills. requestBackground checks the params before delegating, while
 * request calls the base directly.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 节假日信息
 */
public class FestivalInfoRequest extends BaseRequest {
    public static final String URL = "https://api.calendarservice.example/api/holidays/important";

    /**
     * result must remain a FestivalInfoResult, since loadResponse and request both cast to it.
     */
    public FestivalInfoRequest() {
        url = URL;
        result = new FestivalInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * A failed checkParams returns false and skips the base call and listener; null params throws
     * NullPointerException.
     */
    public boolean requestBackground(FestivalInfoRequestParams params, FestivalInfoOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * No checkParams call here; the cast fails if the base hands back another result type.
     */
    public FestivalInfoResult request(FestivalInfoRequestParams params) {
        return (FestivalInfoResult) super.request(params);
    }

    @Override
    public void loadResponse(String content) {
        ((FestivalInfoResult) result).response = fromJson(content, FestivalInfoResult.Response.class);
    }

    public static abstract class FestivalInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FestivalInfoResult) result);
            } else {
                onRequestFail((FestivalInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(FestivalInfoResult result);

        public abstract void onRequestFail(FestivalInfoResult result);
    }
}
