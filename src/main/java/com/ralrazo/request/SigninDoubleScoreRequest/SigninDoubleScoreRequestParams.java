/*
 * Adds no parameters; it lets SigninDoubleScoreRequest take a typed params object.
 */
package com.ralrazo.request.SigninDoubleScoreRequest;

import com.ralrazo.request.RequestParams;

public class SigninDoubleScoreRequestParams extends RequestParams {
	// 自定义请求参数
}
