/*
 * Sends a POST request with a JSON body taken from BindAccountRequestParams.jsonPostParams. The
 * reply is parsed into a code, msg and reqid. requestBackground checks the params before sending.
 * The nested listener passes the generic completion call on to a typed success or failure
 * callback, and both get the same result object.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 绑定匿名和登录后ID
 */
public class BindAccountRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/account/idmap/%s";

    /**
     * URL keeps its %s format placeholder. requestMethod is POST here, not the GET used by the almanac
     * requests, and the params post a JSON body.
     */
    public BindAccountRequest() {
        url =URL;
        result =new BindAccountResult();
        requestMethod = Method.POST;
        urlHasInit = true;
    }

    /**
     * If params.checkParams() fails, this returns false and sends nothing. Otherwise the base
     * class sends the request with the JSON body.
     */
    public boolean requestBackground(BindAccountRequestParams params, BindAccountOnResponseListener responseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, responseListener);
    }

    public BindAccountResult request(BindAccountRequestParams params) {
        return (BindAccountResult) super.request(params);
    }

    /**
     * Parses the whole reply body into Response. Whether the binding succeeded is left to the
     * caller, who reads code and msg.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((BindAccountResult) result).response = fromJson(responseStr, BindAccountResult.Response.class);
    }

    /**
     * Picks the callback from isSuccess alone. A reply parsed with an error code still reaches
     * onRequestSuccess when isSuccess is true.
     */
    public static abstract class BindAccountOnResponseListener extends OnResponseListener {
        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((BindAccountResult) result);
            } else {
                onRequestFail((BindAccountResult) result);
            }
        }
        /**
        * 成功回调
        * @param result  获取结果
        */
        public abstract void onRequestSuccess(BindAccountResult result );
        /**
        * 失败回调
        * @param result 获取结果
        */
        public abstract void onRequestFail(BindAccountResult result );
    }
}
