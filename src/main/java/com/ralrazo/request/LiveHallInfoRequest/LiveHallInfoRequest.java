/*
 * Issues a GET for the live-hall star list and parses it into a LiveHallInfoResult. The
 * constructor sets the URL, the method and an empty result object. requestBackground checks the
 * params first, then defers to the base class. The base class calls back through
 * LiveHallInfoOnResponseListener, which casts the result to this type.
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class LiveHallInfoRequest extends BaseRequest
{
    public static final String URL = "http://api.memeyule.com/union/star_json";

    public LiveHallInfoRequest()
    {
        this.url = URL;
        this.result = new LiveHallInfoResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Splits the generic completion into typed success and failure callbacks. The casts rely on
     * the result being the LiveHallInfoResult set in the constructor.
     */
    public static abstract class LiveHallInfoOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((LiveHallInfoResult) result);
            }
            else
            {
                onRequestFail((LiveHallInfoResult) result);
            }
        }

        /**
         * 当请求成功后将触发此回调
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestSuccess(LiveHallInfoResult result);

        /**
         * 当请求失败后将触发此回调。
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestFail(LiveHallInfoResult result);
    }

    /**
     * Returns false and skips the base call when checkParams() fails, so no listener callback
     * follows.
     */
    public boolean requestBackground(LiveHallInfoRequestParams requestParamsBuilder, LiveHallInfoOnResponseListener httpResponseHandler)
    {
        if (!requestParamsBuilder.checkParams())
        {
            return false;
        }
        return super.requestBackground(requestParamsBuilder, httpResponseHandler);
    }

    public LiveHallInfoResult request(LiveHallInfoRequestParams requestParamsBuilder)
    {
        return (LiveHallInfoResult) super.request(requestParamsBuilder);
    }

    /**
     * The reply is already an object carrying all_page, data and count, so it is parsed as is,
     * with no wrapping as HotSceneRequest does.
     */
    @Override
    public void loadResponse(String response)
    {
        ((LiveHallInfoResult) result).response = fromJson(response, LiveHallInfoResult.Response.class);
    }
}
