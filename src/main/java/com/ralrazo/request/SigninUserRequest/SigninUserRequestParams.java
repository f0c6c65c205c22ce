/*
 * Params for SigninUserRequest that register userId and let callers set its value.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.RequestParams;

public class SigninUserRequestParams extends RequestParams {
	// 自定义请求参数

    public SigninUserRequestParams() {
        // userId为必需参数
        needParamsList.add("userId");
    }

    public SigninUserRequestParams setUserId(String userId) {
        // Uses the key registered in the constructor; returning this lets calls chain.
        requestParamsMap.put("userId", userId);
        return this;
    }
}
