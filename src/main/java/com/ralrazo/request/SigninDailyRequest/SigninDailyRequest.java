/*
 * Posts a daily sign-in and parses the reply into a SigninDailyResult. The constructor stores the
 * URL with its two %s placeholders, userId then username, left unfilled, along with POST and an
 * empty result. requestBackground and request hand params to BaseRequest, and loadResponse fills
 * response.
 */
package com.ralrazo.request.SigninDailyRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninDailyRequest extends BaseRequest {


    public static final String URL = "https://weatherapi.service.example/api/signin/daily?userId=%s&username=%s";

    public SigninDailyRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new SigninDailyResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.POST;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(SigninDailyRequestParams signinDailyRequestParams, SigninDailyOnResponseListener signinDailyOnResponseListener) {
        // A validation failure returns false without calling BaseRequest.
        if (!signinDailyRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(signinDailyRequestParams, signinDailyOnResponseListener);
    }

    public SigninDailyResult request(SigninDailyRequestParams signinDailyRequestParams) {
        // Returns BaseRequest's result cast to SigninDailyResult; checkParams is not run on this
        // path.
        return (SigninDailyResult) super.request(signinDailyRequestParams);
    }

    // 回调参数为 SigninDailyResult
    public static abstract class SigninDailyOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // Routes to one of two typed handlers; the same result object is passed in both cases.
            if (requestSuccess) {
                onRequestSuccess((SigninDailyResult) result);
            } else {
                onRequestFail((SigninDailyResult) result);
            }
        }

        public abstract void onRequestSuccess(SigninDailyResult result);

        public abstract void onRequestFail(SigninDailyResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        SigninDailyResult signinDailyResult = (SigninDailyResult) result;
        // Parses the body into SigninDailyResult.Response and replaces any earlier response.
        signinDailyResult.response = fromJson(jsonStr, SigninDailyResult.Response.class);
    }
}
