/*
 * Sets postByJson and returns jsonPostParams from getPostParams, so the posted object has only the
 * anonymityId field that callers set.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestParams;

/**
 * 绑定匿名和登录后ID
 */
public class BindAccountRequestParams extends RequestParams {

    public JsonPostParams jsonPostParams;
    public BindAccountRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String anonymityId;
    }
}
