/*
 * Sends a GET request for a constellation fortune and parses the JSON body into
 * ConstellationFortuneInfoResult. A params object is checked before a background request starts,
 * request returns the typed result directly, and a typed listener splits completion into success
 * and failure calls. loadResponse does a single parse with no second pass, since the result holds
 * only flat fields.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class ConstellationFortuneInfoRequest extends BaseRequest
{
    public static final String URL = "https://weatherapi.example/api/yunshi/xingzuo/basic";

    /**
     * super() runs first, so the values set here replace the base defaults; result is the object
     * loadResponse fills.
     */
    public ConstellationFortuneInfoRequest()
    {
        super();
        this.url = URL;
        this.result = new ConstellationFortuneInfoResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Returns false without starting a request or calling the listener when checkParams fails.
     */
    public boolean requestBackground(ConstellationFortuneInfoRequestParams params, ConstellationFortuneInfoOnResponseListener onResponseListener)
    {
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    public ConstellationFortuneInfoResult request(ConstellationFortuneInfoRequestParams params)
    {
        return (ConstellationFortuneInfoResult) super.request(params);
    }

    @Override
    public void loadResponse(String response)
    {
        ((ConstellationFortuneInfoResult) result).response = fromJson(response, ConstellationFortuneInfoResult.Response.class);
    }

    public static abstract class ConstellationFortuneInfoOnResponseListener extends OnResponseListener
    {
        /**
         * Casts the generic result to ConstellationFortuneInfoResult and sends it to the success
         * or failure callback by isSuccess.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result)
        {
            if (isSuccess) {
                onRequestSuccess((ConstellationFortuneInfoResult) result);
            } else {
                onRequestFail((ConstellationFortuneInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(ConstellationFortuneInfoResult result);

        public abstract void onRequestFail(ConstellationFortuneInfoResult result);
    }
}
