/*
 * Holds the code, msg and reqid from the bind reply, which BindAccountRequest.loadResponse fills
 * from the reply body.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestResult;

/**
 * 绑定匿名和登录后ID
 */
public class BindAccountResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String msg;
        public String reqid;
    }
}
