/*
 * Adds no fields or checks; it gives MyPageRequest its own params type.
 */
package com.ralrazo.request.MyPageRequest;

import com.ralrazo.request.RequestParams;

public class MyPageRequestParams extends RequestParams {
	// 自定义请求参数
}
