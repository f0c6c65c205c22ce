/*
 * Issues a GET for the hot-scene list and parses the reply into a HotSceneResult. The constructor
 * sets the URL, the method and an empty result object. requestBackground checks the params before
 * handing off to the base class. The base class reports back through a HotSceneOnResponseListener,
 * which casts the result and splits success from failure. loadResponse wraps the server's bare
 * array so that it fits HotSceneResult.Response.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HotSceneRequest extends BaseRequest
{
    public static final String URL = "http://photoapi.app.example/scene/hot";

    public HotSceneRequest()
    {
        this.url = URL;
        this.result = new HotSceneResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Turns the base class's generic onComplete into two typed callbacks. The casts assume the
     * result passed in is the HotSceneResult that the constructor installs.
     */
    public static abstract class HotSceneOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((HotSceneResult) result);
            }
            else
            {
                onRequestFail((HotSceneResult) result);
            }
        }

        /**
         * 当请求成功后将触发此回调
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestSuccess(HotSceneResult result);

        /**
         * 当请求失败后将触发此回调。
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestFail(HotSceneResult result);
    }

    /**
     * Returns false without calling the base class when checkParams() fails, so in that case the
     * listener gets no callback at all.
     */
    public boolean requestBackground(HotSceneRequestParams requestParamsBuilder, HotSceneOnResponseListener httpResponseHandler)
    {
        if (!requestParamsBuilder.checkParams())
        {
            return false;
        }
        return super.requestBackground(requestParamsBuilder, httpResponseHandler);
    }

    /**
     * Narrows the base return value to HotSceneResult, the type this constructor sets as result.
     */
    public HotSceneResult request(HotSceneRequestParams requestParamsBuilder)
    {
        return (HotSceneResult) super.request(requestParamsBuilder);
    }

    /**
     * Example: a reply of [{...},{...}] becomes {"items":[{...},{...}]}, which fills
     * Response.items with two Items. Without the wrap, a top-level array could not map onto the
     * Response object.
     */
    @Override
    public void loadResponse(String response)
    {
        // 服务器返回的是数组，包装成带items字段的对象后再解析
		response = "{\"items\":" + response + "}";
        ((HotSceneResult) result).response = fromJson(response, HotSceneResult.Response.class);
    }
}
