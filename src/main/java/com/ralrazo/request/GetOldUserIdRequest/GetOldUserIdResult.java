/*
 * Holds the id-map reply: a code, msg and reqid, plus a nested result that carries anonymityId,
 * all filled by GetOldUserIdRequest.loadResponse.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestResult;

public class GetOldUserIdResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;

        public String msg;

        public String reqid;

        public Result result;

        public static class Result {
            public String anonymityId;

        }


    }
}
