/*
 * Requests the basic zodiac fortune for a target from a fixed GET endpoint and parses the JSON
 * reply into a ZodiacBasicFortuneInfoResult. requestBackground validates the parameters before
 * handing off to the base class with a listener, and request returns the base result cast to the
 * typed result. loadResponse keeps the parsed Response on the result object set in the
 * constructor. The listener turns the generic onComplete into typed success and failure calls.
 */
package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 *  基础信息请求
 */
public class ZodiacBasicFortuneInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.service.example/api/yunshi/shengxiao/basic";

    /**
     * Like the warning request, this sets a fixed endpoint, a typed result holder and method GET.
     */
    public ZodiacBasicFortuneInfoRequest() {
        super();
        url = URL;
        result = new ZodiacBasicFortuneInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    public boolean requestBackground(ZodiacBasicFortuneInfoRequestParams requestParams,
            ZodiacBasicFortuneInfoOnResponseListener responseListener) {
        // If checkParams returns false, false is returned without calling the base method, so
        // nothing is sent and the listener is not handed on.
        return requestParams.checkParams() && super.requestBackground(requestParams, responseListener);
    }

    public ZodiacBasicFortuneInfoResult request(ZodiacBasicFortuneInfoRequestParams requestParams) {
        return (ZodiacBasicFortuneInfoResult) super.request(requestParams);
    }

    @Override
    public void loadResponse(String str) {
        ZodiacBasicFortuneInfoResult resultModel = (ZodiacBasicFortuneInfoResult) result;
        // The parsed object replaces any earlier response held by the same result object.
        resultModel.response = fromJson(str,
                ZodiacBasicFortuneInfoResult.Response.class);
    }

    public abstract static class ZodiacBasicFortuneInfoOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(ZodiacBasicFortuneInfoResult result);
        public abstract void onRequestFail(ZodiacBasicFortuneInfoResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Both branches cast, so a result of any other type throws ClassCastException here.
            if (isSuccess) {
                onRequestSuccess((ZodiacBasicFortuneInfoResult) result);
            } else {
                onRequestFail((ZodiacBasicFortuneInfoResult) result);
            }
        }
    }
}
