/*
 * Base outcome that specific request results extend with their parsed data.
 */
package com.ralrazo.request;

import android.text.TextUtils;

/**
 * 请求结果的基类，从外部获取的最基本操作结果，其他所有返回结果都继承于此类
 */
public class RequestResult {

    public boolean connectSuccess = true; // 连接是否成功

    public int status = 0;   // 请求服务器返回的结果：1成功，0失败

    public int errCode = 0;  // 0 代表服务器操作无异常

    public String msg;  // 请求服务器返回的错误信息

    public int code = 0;

    public RequestResult() {
    }

    public boolean isRequestSuccess() {
        // All five conditions must hold. A new instance has status 0, so it does not count as a
        // success until status is set to 1, and any non-empty msg also makes it fail.
        return connectSuccess && status == 1 && errCode == 0 && TextUtils.isEmpty(msg) && code == 0;
    }

    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    public String getErrorMsg() {
        return msg;
    }

}
