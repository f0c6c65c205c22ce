/*
 * Sends a GET request to a fixed address, where the query string already names the action. The
 * whole reply body is parsed into AlmanacToolsResult.Response in one step. The nested listener
 * passes the generic completion call on to a typed success or failure callback, and both get the
 * same result object.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AlmanacToolsRequest extends BaseRequest {

    public static final String URL = "http://tq.example/api/?act=305&cAct=213";

    public AlmanacToolsRequest() {
        url =URL;
        result =new AlmanacToolsResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * If params.checkParams() fails, this returns false and sends nothing. Otherwise it defers to
     * the base class.
     */
    public boolean requestBackground(AlmanacToolsRequestParams params, AlmanacToolsOnResponseListener responseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, responseListener);
    }

    public AlmanacToolsResult request(AlmanacToolsRequestParams params) {
        return (AlmanacToolsResult) super.request(params);
    }

    /**
     * There is no per-item dispatch here. The nested groups and items come out typed directly,
     * because the Result classes declare them with generic types.
     */
    @Override
    public void loadResponse(String responseStr) {
        ((AlmanacToolsResult) result).response = fromJson(responseStr, AlmanacToolsResult.Response.class);
    }

    /**
     * Like the other listeners, it picks the callback from isSuccess alone and casts the same
     * result object for both callbacks.
     */
    public static abstract class AlmanacToolsOnResponseListener extends OnResponseListener {
        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((AlmanacToolsResult) result);
            } else {
                onRequestFail((AlmanacToolsResult) result);
            }
        }
        /**
        * 成功回调
        * @param result  获取结果
        */
        public abstract void onRequestSuccess(AlmanacToolsResult result );
        /**
        * 失败回调
        * @param result 获取结果
        */
        public abstract void onRequestFail(AlmanacToolsResult result );
    }
}
