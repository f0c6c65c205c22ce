/*
 * Builds a GET request for a URL template with a single path placeholder, and maps the reply
 * object onto GetOldUserIdResult.Response. requestBackground rejects params that fail checkParams
 * and otherwise passes them to the base class. request casts the base result. The nested listener
 * sends the generic completion callback to typed success or failure methods.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetOldUserIdRequest extends BaseRequest {
    public final static String URL = "https://forecast.example/api/account/idmap/%s";

    public GetOldUserIdRequest() {
        url = URL;
        result = new GetOldUserIdResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    public boolean requestBackground(GetOldUserIdRequestParams params, GetOldUserIdOnResponseListener listener) {
        // If checkParams fails, the base class is never called and the caller gets false.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetOldUserIdResult request(GetOldUserIdRequestParams params) {
        return (GetOldUserIdResult) super.request(params);
    }

    @Override
    public void loadResponse(String jsonString) {
        ((GetOldUserIdResult) result).response = fromJson(jsonString, GetOldUserIdResult.Response.class);
    }

    public abstract static class GetOldUserIdOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestServerSuccess, Result result) {
            if (requestServerSuccess) {
                onRequestSuccess((GetOldUserIdResult) result);
            } else {
                onRequestFail((GetOldUserIdResult) result);
            }
        }

        public abstract void onRequestSuccess(GetOldUserIdResult result);

        public abstract void onRequestFail(GetOldUserIdResult result);

    }


}
