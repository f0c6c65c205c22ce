/*
 * Requests the double-score sign-in with POST and parses the reply into a SigninDoubleScoreResult.
 * The constructor sets the URL, the method and a fresh result. requestBackground validates params
 * and passes a typed listener to BaseRequest, while request passes params straight through.
 * loadResponse parses the reply body into response.
 */
package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class SigninDoubleScoreRequest extends BaseRequest {


    /**
     * The URL keeps two %s placeholders, userId then username. The constructor stores it with both
     * placeholders unfilled. requestMethod is POST, as in the daily sign-in request.
     */
    public static final String URL = "https://weatherapi.service.example/api/signin/doubleScore?userId=%s&username=%s";

    public SigninDoubleScoreRequest() {
        // 设置请求地址
        this.url = URL;
        // 初始化result
        this.result = new SigninDoubleScoreResult();
        // 初始化请求方法，GET 或者 POST
        this.requestMethod = Method.POST;
        // 完成url初始化
        this.urlHasInit = true;
    }

    // 进行请求
    public boolean requestBackground(SigninDoubleScoreRequestParams signinDoubleScoreRequestParams, SigninDoubleScoreOnResponseListener signinDoubleScoreOnResponseListener) {
        // Bad params return false here; neither BaseRequest nor the listener is reached.
        if (!signinDoubleScoreRequestParams.checkParams()) {
            return false;
        }
        return super.requestBackground(signinDoubleScoreRequestParams, signinDoubleScoreOnResponseListener);
    }

    public SigninDoubleScoreResult request(SigninDoubleScoreRequestParams signinDoubleScoreRequestParams) {
        // No checkParams step runs here; the cast throws ClassCastException if BaseRequest hands
        // back any other result type.
        return (SigninDoubleScoreResult) super.request(signinDoubleScoreRequestParams);
    }

    // 回调参数为 SigninDoubleScoreResult
    public static abstract class SigninDoubleScoreOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestSuccess, Result result) {
            // requestSuccess only picks the handler; both handlers receive the same result
            // narrowed to SigninDoubleScoreResult.
            if (requestSuccess) {
                onRequestSuccess((SigninDoubleScoreResult) result);
            } else {
                onRequestFail((SigninDoubleScoreResult) result);
            }
        }

        public abstract void onRequestSuccess(SigninDoubleScoreResult result);

        public abstract void onRequestFail(SigninDoubleScoreResult result);
    }

    // 解析服务器返回的json数据
    @Override
    public void loadResponse(String jsonStr) {
        SigninDoubleScoreResult signinDoubleScoreResult = (SigninDoubleScoreResult) result;
        // A field missing from the JSON keeps its Java default in response, for example 0 for code
        // and null for error.
        signinDoubleScoreResult.response = fromJson(jsonStr, SigninDoubleScoreResult.Response.class);
    }
}
