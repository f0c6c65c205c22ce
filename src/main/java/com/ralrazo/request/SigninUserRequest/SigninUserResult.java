/*
 * Typed user sign-in state: code and reqid, then streak days, score, today's flags and draw count
 * under result.
 */
package com.ralrazo.request.SigninUserRequest;

import com.ralrazo.request.RequestResult;

public class SigninUserResult extends RequestResult {

    // 服务器返回的json内容
    public Response response;

    public static class Response{
    	public int code;
		public String reqid;
		public Result result;

		public static class Result{
			public int continueDays;
			/** 积分数 */
			public int score;
			/**
			 * The booleans default to false when the reply omits them.
			 */
			public boolean todaySigned;
			public boolean todayFreeDrawUsed;
			/** 积分抽奖次数 */
			public int scoreDrawTimes;
		}
	}
     
}
