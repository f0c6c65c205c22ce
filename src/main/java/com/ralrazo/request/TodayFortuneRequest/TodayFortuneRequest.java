/*
 * POSTs a JSON body of personal details and parses the reply into a TodayFortuneResult. The
 * constructor sets the URL, POST and an empty result object. requestBackground checks the params
 * before the base call, and TodayFortuneOnResponseListener casts the result for its typed
 * callbacks.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class TodayFortuneRequest extends BaseRequest
{
    public static final String URL = "http://api.app.example/api/yunshi/basic";

    public TodayFortuneRequest()
    {
        this.url = URL;
        this.result = new TodayFortuneResult();
        // POST because TodayFortuneRequestParams supplies its data as a JSON body through
        // getPostParams, not as query keys.
        this.requestMethod = Method.POST;
        this.urlHasInit = true;
    }

    /**
     * The casts assume the completed result is the TodayFortuneResult installed by the
     * constructor.
     */
    public static abstract class TodayFortuneOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((TodayFortuneResult) result);
            }
            else
            {
                onRequestFail((TodayFortuneResult) result);
            }
        }

        /**
         * 当请求成功后将触发此回调
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestSuccess(TodayFortuneResult result);

        /**
         * 当请求失败后将触发此回调。
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestFail(TodayFortuneResult result);
    }

    /**
     * A failed checkParams() returns false before the base call, so no callback fires.
     */
    public boolean requestBackground(TodayFortuneRequestParams requestParamsBuilder, TodayFortuneOnResponseListener httpResponseHandler)
    {
        if (!requestParamsBuilder.checkParams())
        {
            return false;
        }
        return super.requestBackground(requestParamsBuilder, httpResponseHandler);
    }

    public TodayFortuneResult request(TodayFortuneRequestParams requestParamsBuilder)
    {
        return (TodayFortuneResult) super.request(requestParamsBuilder);
    }

    /**
     * Parsed straight into Response, which holds reqid and the nested result.
     */
    @Override
    public void loadResponse(String response)
    {
        ((TodayFortuneResult) result).response = fromJson(response, TodayFortuneResult.Response.class);
    }
}
