/*
 * Sends a POST for one person's fortune of a week and parses the reply into a WeekFortuneResult.
 * The constructor fixes the address, the POST method and an empty result object, and loadResponse
 * fills that result's response from the body text. The nested listener casts the generic
 * completion result and splits it into typed success and fail calls.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * Request for the fortune of one week; like today's fortune, its parameters go as a JSON body.
 */
public class WeekFortuneRequest extends BaseRequest {
    public static final String URL = "http://api.app.example/api/yunshi/week";

    public WeekFortuneRequest() {
        this.url = URL;
        this.result = new WeekFortuneResult();
        this.requestMethod = Method.POST;
        this.urlHasInit = true;
    }

    /**
     * The casts in both branches hold only for results made by this request, since its constructor
     * sets a WeekFortuneResult.
     */
    public static abstract class WeekFortuneOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((WeekFortuneResult) result);
            } else {
                onRequestFail((WeekFortuneResult) result);
            }
        }

        public abstract void onRequestSuccess(WeekFortuneResult result);

        public abstract void onRequestFail(WeekFortuneResult result);
    }

    /**
     * Invalid params give false without starting anything; only params that pass checkParams reach
     * the base class.
     */
    public boolean requestBackground(WeekFortuneRequestParams params, WeekFortuneOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public WeekFortuneResult request(WeekFortuneRequestParams params) {
        return (WeekFortuneResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((WeekFortuneResult) result).response = fromJson(response, WeekFortuneResult.Response.class);
    }
}
