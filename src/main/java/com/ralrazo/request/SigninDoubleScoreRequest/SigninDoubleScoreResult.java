/*
 * Same shape as the daily sign-in reply: code, reqid and error, plus continueDays and score under
 * result.
 */
package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.RequestResult;

public class SigninDoubleScoreResult extends RequestResult {

    // 服务器返回的json内容
    public Response response;

    public static class Response{
    	public int code;
		public String reqid;

		public String error;
    	public Result result;

    	public static class Result{
    		public int continueDays;
    		public int score;
		}
	}
     
}
