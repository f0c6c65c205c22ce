/*
 * Reads a user's sign-in state with GET into a SigninUserResult. The constructor fixes the URL,
 * the method and the result. requestBackground runs checkParams on SigninUserRequestParams, which
 * registers userId in needParamsList, before calling BaseRequest. loadResponse parses the reply
 * into response.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninUserRequest extends BaseRequest {


    /**
     * The URL keeps two %s placeholders, userId then username. requestMethod is GET, unlike the
     * daily and doubleScore requests, which use POST.
     */
    public static final String URL = "https://weatherapi.service.example/api/signin/user?userId=%s&username=%s";

    public SigninUserRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new SigninUserResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.GET;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(SigninUserRequestParams signinUserRequestParams, SigninUserOnResponseListener signinUserOnResponseListener) {
        // A false from checkParams returns false at once, and BaseRequest is not called.
        if (!signinUserRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(signinUserRequestParams, signinUserOnResponseListener);
    }

    public SigninUserResult request(SigninUserRequestParams signinUserRequestParams) {
        // This path calls BaseRequest without running checkParams first; the cast throws
        // ClassCastException on any other result type.
        return (SigninUserResult) super.request(signinUserRequestParams);
    }

    // 回调参数为 SigninUserResult
    public static abstract class SigninUserOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // Each branch casts once so each handler sees a SigninUserResult.
            if (requestSuccess) {
                onRequestSuccess((SigninUserResult) result);
            } else {
                onRequestFail((SigninUserResult) result);
            }
        }

        public abstract void onRequestSuccess(SigninUserResult result);

        public abstract void onRequestFail(SigninUserResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        SigninUserResult signinUserResult = (SigninUserResult) result;
        // Only response is set; todaySigned and todayFreeDrawUsed read false when the reply omits
        // them.
        signinUserResult.response = fromJson(jsonStr, SigninUserResult.Response.class);
    }
}
