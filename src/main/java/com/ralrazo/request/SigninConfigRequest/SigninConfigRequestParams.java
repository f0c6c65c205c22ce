/*
 * Adds no fields or rules beyond RequestParams; it is the typed params class for
 * SigninConfigRequest.
 */
package com.ralrazo.request.SigninConfigRequest;

import com.ralrazo.request.RequestParams;

public class SigninConfigRequestParams extends RequestParams {
	// 自定义请求参数
}
