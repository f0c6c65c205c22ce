/*
 * Sends a POST to the city-code endpoint and keeps the parsed reply in a NewCityCodeResult. The
 * constructor sets the URL, the method and an empty result. requestBackground checks params before
 * calling BaseRequest, while request passes them straight through. loadResponse does a single
 * parse with no further steps.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class NewCityCodeRequest extends BaseRequest {


    /**
     * requestMethod is POST here, unlike the GET that MyPageRequest uses.
     */
    public static final String URL = "https://weatherapi.service.example/api/upgrade/v6/citycode";

    public NewCityCodeRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new NewCityCodeResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.POST;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(NewCityCodeRequestParams newCityCodeRequestParams, NewCityCodeOnResponseListener newCityCodeOnResponseListener) {
        // Invalid params end the call here with false, and this class makes no listener callback.
        if (!newCityCodeRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(newCityCodeRequestParams, newCityCodeOnResponseListener);
    }

    public NewCityCodeResult request(NewCityCodeRequestParams newCityCodeRequestParams) {
        // Unlike requestBackground, this path runs no checkParams step. The cast throws
        // ClassCastException if BaseRequest returns any other result type.
        return (NewCityCodeResult) super.request(newCityCodeRequestParams);
    }

    // 回调参数为 NewCityCodeResult
    public static abstract class NewCityCodeOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // The flag only picks the handler; both handlers get the same result cast to
            // NewCityCodeResult.
            if (requestSuccess) {
                onRequestSuccess((NewCityCodeResult) result);
            } else {
                onRequestFail((NewCityCodeResult) result);
            }
        }

        public abstract void onRequestSuccess(NewCityCodeResult result);

        public abstract void onRequestFail(NewCityCodeResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        NewCityCodeResult newCityCodeResult = (NewCityCodeResult) result;
        // Overwrites response on each load, so a reused request keeps only the latest reply.
        newCityCodeResult.response = fromJson(jsonStr, NewCityCodeResult.Response.class);
    }
}
