/*
 * Wraps one GET call whose reply is turned into a MyPageResult. The constructor fixes the URL, the
 * method and an empty result. requestBackground and request hand the params to BaseRequest, and
 * loadResponse fills that result from the reply. loadResponse then sorts the raw items by their
 * type field into typed entries, so callers read itemsList rather than items.
 */
package com.ralrazo.request.MyPageRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class MyPageRequest extends BaseRequest {


    /**
     * requestMethod is GET here, as in SigninConfigRequest and SigninUserRequest; the other requests
     * in this package use POST.
     */
    public static final String URL = "http://tq.service.example/ad/v1/lifeservice";

    public MyPageRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new MyPageResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.GET;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(MyPageRequestParams myPageRequestParams, MyPageOnResponseListener myPageOnResponseListener) {
        // A failed checkParams returns false before BaseRequest is reached, so this class never
        // calls the listener for these params.
        if (!myPageRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(myPageRequestParams, myPageOnResponseListener);
    }

    public MyPageResult request(MyPageRequestParams myPageRequestParams) {
        // The cast to MyPageResult throws ClassCastException if BaseRequest returns any other
        // result type.
        return (MyPageResult) super.request(myPageRequestParams);
    }

    // 回调参数为 MyPageResult
    public static abstract class MyPageOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // Both branches pass the same result object cast to MyPageResult, so a failure handler
            // can still read whatever response holds.
            if (requestSuccess) {
                onRequestSuccess((MyPageResult) result);
            } else {
                onRequestFail((MyPageResult) result);
            }
        }

        public abstract void onRequestSuccess(MyPageResult result);

        public abstract void onRequestFail(MyPageResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        MyPageResult myPageResult = (MyPageResult) result;
        myPageResult.response = fromJson(jsonStr, MyPageResult.Response.class);
        MyPageResult.Response response = myPageResult.response;
        // 按type将原始条目转换为对应的实体
        if(response.result.items != null) {
            for (int i = 0; i < response.result.items.size(); i++) {
                // Each entry is turned back into JSON text and parsed twice: first as the base
                // Items to read type, then as the subclass that type selects.
                String json = gson.toJson(response.result.items.get(i));
                MyPageResult.Response.Result.Items status = fromJson(json,
                        MyPageResult.Response.Result.Items.class);
                // An entry that parses to null is skipped instead of stopping the loop.
                if(status == null){
                    continue;
                }
                // Only type 600 and 5000 reach itemsList. An item with type 700, say, matches no
                // case and is dropped, so items and itemsList can differ in size.
                switch(status.type){
                    case 600:
                        MyPageResult.Response.Result.Items_Type_600 _600 = fromJson(json,
                                MyPageResult.Response.Result.Items_Type_600.class);
                        response.result.itemsList.add(_600);
                        break;
                    case 5000:
                        MyPageResult.Response.Result.Items_Type_5000 _5000 = fromJson(json,
                                MyPageResult.Response.Result.Items_Type_5000.class);
                        response.result.itemsList.add(_5000);
                        break;
                }
            }
        }

    }
}
