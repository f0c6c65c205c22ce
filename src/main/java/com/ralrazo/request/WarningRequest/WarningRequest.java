/*
 * Fetches weather warning data from a fixed GET endpoint and parses the JSON reply into a
 * WarningResult. The constructor fixes the URL, method and result holder. requestBackground
 * validates the parameters before handing off to the base class, and request returns the base
 * result cast to WarningResult. loadResponse stores the parsed Response in that holder, and the
 * listener's onComplete routes each outcome to a typed success or failure method.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 *  预警信息请求
 */
public class WarningRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.service.example/api/weather/warning";

    public WarningRequest() {
        super();
        url = URL;
        result = new WarningResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    public boolean requestBackground(WarningRequestParams requestParams, WarningOnResponseListener responseListener) {
        // Short-circuits: when checkParams returns false, the base method is never called and
        // false is returned, so no request starts.
        return requestParams.checkParams() && super.requestBackground(requestParams, responseListener);
    }

    public WarningResult request(WarningRequestParams requestParams) {
        return (WarningResult) super.request(requestParams);
    }

    @Override
    public void loadResponse(String str) {
        WarningResult resultModel = (WarningResult) result;
        resultModel.response = (WarningResult.Response) fromJson(str, WarningResult.Response.class);
    }

    public abstract static class WarningOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(WarningResult result);
        public abstract void onRequestFail(WarningResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // A result that is not a WarningResult makes either cast throw ClassCastException.
            if (isSuccess) {
                onRequestSuccess((WarningResult) result);
            } else {
                onRequestFail((WarningResult) result);
            }
        }
    }
}
