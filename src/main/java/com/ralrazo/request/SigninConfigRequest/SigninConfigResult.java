/*
 * Typed view of the sign-in config reply: a status code, a request id, and three integer lists
 * under result.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class SigninConfigResult extends RequestResult {

    // 服务器返回的json内容
    public Response response;

    public static class Response{
    	public int code;
		public String reqid;
    	public Result result;

		public static class Result {

			/**
			 * These are boxed Integer lists, as generics require; each stays null if its key is
			 * absent.
			 */
			public ArrayList<Integer> continueScore;
			public ArrayList<Integer> continuePrizeDraw;
			public ArrayList<Integer> continueIncentive;

		}

	}
     
}
