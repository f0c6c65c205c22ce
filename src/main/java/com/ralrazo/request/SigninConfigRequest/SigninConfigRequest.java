/*
 * Fetches sign-in configuration with GET into a SigninConfigResult. The constructor fixes the URL,
 * the method and the result. requestBackground validates params before handing them and a typed
 * listener to BaseRequest. request returns the result cast to its concrete type, and loadResponse
 * parses the reply body into response.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninConfigRequest extends BaseRequest {


    /**
     * requestMethod is GET here, while the daily and doubleScore sign-in requests use POST.
     */
    public static final String URL = "https://weatherapi.service.example/api/signin/config";

    public SigninConfigRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new SigninConfigResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.GET;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(SigninConfigRequestParams signinConfigRequestParams, SigninConfigOnResponseListener signinConfigOnResponseListener) {
        // A false from checkParams stops here, so BaseRequest never sees these params and the
        // listener gets no call.
        if (!signinConfigRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(signinConfigRequestParams, signinConfigOnResponseListener);
    }

    public SigninConfigResult request(SigninConfigRequestParams signinConfigRequestParams) {
        // No checkParams step runs on this path; the cast throws ClassCastException if BaseRequest
        // returns another result type.
        return (SigninConfigResult) super.request(signinConfigRequestParams);
    }

    // 回调参数为 SigninConfigResult
    public static abstract class SigninConfigOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // Narrows the generic result to SigninConfigResult so implementations get typed
            // handlers for both outcomes.
            if (requestSuccess) {
                onRequestSuccess((SigninConfigResult) result);
            } else {
                onRequestFail((SigninConfigResult) result);
            }
        }

        public abstract void onRequestSuccess(SigninConfigResult result);

        public abstract void onRequestFail(SigninConfigResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        SigninConfigResult signinConfigResult = (SigninConfigResult) result;
        // The whole body maps onto Response; fields with no matching JSON key keep their Java
        // defaults, 0 or null.
        signinConfigResult.response = fromJson(jsonStr, SigninConfigResult.Response.class);
    }
}
