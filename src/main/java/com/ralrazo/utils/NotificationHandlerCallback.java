/*
 * Keeps certain known system RuntimeExceptions from crashing a Handler's message dispatch by
 * reporting them through CrabSDK instead. handleMessage forwards to callback when one is set and
 * otherwise to handler.handleMessage, so at least one of the two fields must be set before any
 * message arrives.
 */
package com.ralrazo.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;

final class NotificationHandlerCallback implements Handler.Callback {
    Handler.Callback callback;
    Handler handler;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Stays true when the message goes to handler directly, because that path has no result of
        // its own to return.
        boolean shouldReturn = true;
        try {
            if (callback != null) {
                shouldReturn = callback.handleMessage(msg);
            } else {
                handler.handleMessage(msg);
            }
        } catch (RuntimeException e) {

            // 已知的系统异常只上报，其余异常继续抛出
            String errMsg = e.getLocalizedMessage();
            // An empty message, any text without RemoteServiceException, or any other
            // RemoteServiceException is rethrown. A foreground-service timeout is swallowed unless
            // its text names a ServiceRecord without TimeService, and "Bad notification" is always
            // swallowed.
            if (!TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("android.app.RemoteServiceException")) {
                    if (errMsg.contains("Context.startForegroundService() did not then call Service.startForeground()")) {
                        if (errMsg.contains("ServiceRecord") && !errMsg.contains("TimeService")) {
                            throw e;
                        } else {
                            uploadException(e);
                        }
                    } else if (errMsg.contains("Bad notification")) {
                        uploadException(e);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
        return shouldReturn;
    }

    private void uploadException(RuntimeException e) {
        CrabSDK.uploadException(e);
    }
}
