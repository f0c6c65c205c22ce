/*
 * Fetches "today in history" items with a GET request and maps the reply onto HistoryTodayResult.
 * The constructor sets endpoint, method and result holder. requestBackground checks the vi, ps and
 * date params before delegating; request calls the base directly and casts its return.
 */
package com.ralrazo.request.HistoryTodayRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 历史上的今天
 */
public class HistoryTodayRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.com/api/history/today";

    /**
     * result must remain a HistoryTodayResult for the casts in loadResponse and request.
     */
    public HistoryTodayRequest() {
        url = URL;
        result = new HistoryTodayResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * A failed checkParams returns false, so no request starts and the listener is not called;
     * null params throws NullPointerException.
     */
    public boolean requestBackground(HistoryTodayRequestParams params, HistoryTodayOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Skips checkParams, so missing vi, ps or date values are not caught here.
     */
    public HistoryTodayResult request(HistoryTodayRequestParams params) {
        return (HistoryTodayResult) super.request(params);
    }

    @Override
    public void loadResponse(String content) {
        ((HistoryTodayResult) result).response = fromJson(content, HistoryTodayResult.Response.class);
    }

    public static abstract class HistoryTodayOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((HistoryTodayResult) result);
            } else {
                onRequestFail((HistoryTodayResult) result);
            }
        }

        public abstract void onRequestSuccess(HistoryTodayResult result);

        public abstract void onRequestFail(HistoryTodayResult result);
    }
}
