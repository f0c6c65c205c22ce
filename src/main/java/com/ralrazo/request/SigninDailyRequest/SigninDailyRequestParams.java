/*
 * An empty subclass that gives SigninDailyRequest a params type of its own.
 */
package com.ralrazo.request.SigninDailyRequest;

import com.ralrazo.request.RequestParams;

public class SigninDailyRequestParams extends RequestParams {
	// 自定义请求参数
}
