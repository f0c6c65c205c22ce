/*
 * Issues a GET whose reply holds a list of items of mixed shapes. loadResponse parses in two
 * passes: first the whole reply with items left untyped, then each element on its own, keyed by
 * its type field. The typed elements are collected into itemsList in their original order.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class MyPageAdRequest extends BaseRequest
{
    /**
     * A path with no scheme or host, unlike the other requests.
     */
    public static final String URL = "/api/?act=122";

    public MyPageAdRequest()
    {
        this.url = URL;
        this.result = new MyPageAdResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    public static abstract class MyPageAdOnResponseListener extends OnResponseListener
    {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result)
        {
            if (success)
            {
                onRequestSuccess((MyPageAdResult) result);
            }
            else
            {
                onRequestFail((MyPageAdResult) result);
            }
        }

        /**
         * 当请求成功后将触发此回调
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestSuccess(MyPageAdResult result);

        /**
         * 当请求失败后将触发此回调。
         *
         * @param result 服务器请求结果
         */
        public abstract void onRequestFail(MyPageAdResult result);
    }

    public boolean requestBackground(MyPageAdRequestParams requestParamsBuilder, MyPageAdOnResponseListener httpResponseHandler)
    {
        if (!requestParamsBuilder.checkParams())
        {
            return false;
        }
        return super.requestBackground(requestParamsBuilder, httpResponseHandler);
    }

    public MyPageAdResult request(MyPageAdRequestParams requestParamsBuilder)
    {
        return (MyPageAdResult) super.request(requestParamsBuilder);
    }

    @Override
    public void loadResponse(String response)
    {
        ((MyPageAdResult) result).response = fromJson(response, MyPageAdResult.Response.class);

        // Second pass: items is a raw List, so its elements come out of the first parse as untyped
        // values, not Items objects.
        MyPageAdResult.Response respon = ((MyPageAdResult) result).response;
        // When the reply has no items key, this is skipped and itemsList stays empty.
        if (respon.items != null)
        {
            for (int i = 0; i < respon.items.size(); i++)
            {
                // Each element goes through JSON twice, once into the base Items just to read
                // type, and once into the subclass for that type. For example,
                // {"type":5300,"items":[...]} yields an Items_Type_5300 with its own items list.
                String jsonStr = gson.toJson(respon.items.get(i));
                MyPageAdResult.Response.Items items = fromJson(jsonStr, MyPageAdResult.Response.Items.class);
                // Any type other than 5000, 5300 or 5400 matches no case and is dropped, so
                // itemsList can be shorter than items.
                switch (items.type)
                {
                    // 根据type把每个Items的json字符串解析成对应的Items子类
                    case 5000:
                    {
                        MyPageAdResult.Response.Items_Type_5000 someType = fromJson(jsonStr, MyPageAdResult.Response.Items_Type_5000.class);
                        respon.itemsList.add(someType);
                    }
                    break;

                    case 5300:
                    {
                        MyPageAdResult.Response.Items_Type_5300 someType = fromJson(jsonStr, MyPageAdResult.Response.Items_Type_5300.class);
                        respon.itemsList.add(someType);
                    }
                    break;

                    case 5400:
                    {
                        MyPageAdResult.Response.Items_Type_5400 someType = fromJson(jsonStr, MyPageAdResult.Response.Items_Type_5400.class);
                        respon.itemsList.add(someType);
                    }
                    break;

                }
            }
        }
    }
}
