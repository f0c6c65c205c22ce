/*
 * Integer error codes shared across the app, with request and network codes 1 to 8 and location
 * codes 20 and 21, plus a lookup that turns a code into a short Chinese message for display.
 */
package com.ralrazo.CommData;

public class ErrorConst {
	
	//未设置
	public static final int ERROR_NO_SET = -1;
	//未知错误
	public static final int ERROR_UNKNOW = 0;
	//网络异常
	public static final int ERROR_NO_NETWORK = 1;

	//请求超时
	public static final int ERROR_REQUEST_TIMEOUT = 2;
	//签名验证失败
	public static final int ERROR_REQUEST_UNAUTHORIZED = 3;
	//数据无效
	public static final int ERROR_REQUEST_INVALID_DATA = 4;
	//请求数据错误
	public static final int ERROR_REQUEST_BAD_REQUEST = 5;
	//错误的响应
	public static final int ERROR_REQUEST_BAD_RESPONSE = 6;
	//请求被拒绝
	public static final int ERROR_REQUEST_SERVER_FORBIDDEN = 7;
	//重定向错误
	public static final int ERROR_REQUEST_REDIRECT = 8;
	
	//定位失败
	public static final int ERROR_LOCATION_FAILD = 20;

	//解析定位城市失败
	public static final int ERROR_LOCATION_CITY_FAILD = 21;

	/**
	 * Codes with no case of their own, including ERROR_UNKNOW (0) and any value outside the table,
	 * fall to the default unknown-error text. ERROR_NO_SET (-1) gives an empty string, so a caller
	 * can show nothing for it.
	 */
	public static String getMessage(int arrorCode){
		switch (arrorCode) {
		case ERROR_NO_NETWORK:
			return "无网络";

		case ERROR_REQUEST_TIMEOUT:
			return "请求超时";
			
		case ERROR_REQUEST_BAD_REQUEST:
			return "参数错误";

		case ERROR_REQUEST_UNAUTHORIZED:
			return "签名校验失败";

		case ERROR_REQUEST_INVALID_DATA:
			return "数据解析失败";

			
		case ERROR_REQUEST_SERVER_FORBIDDEN:
			return "请求被拒绝";

		case ERROR_REQUEST_BAD_RESPONSE:
			return "其他错误";

		case ERROR_REQUEST_REDIRECT:
			return "请求跳转失败";

		case ERROR_LOCATION_FAILD:
			return"定位失败";
		
		case ERROR_LOCATION_CITY_FAILD:
			return"城市解析失败";
		case ERROR_NO_SET:
			return"";
		default:
			return "未知错误";
		}
	}
}
