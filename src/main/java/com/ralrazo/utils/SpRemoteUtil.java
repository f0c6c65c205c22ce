/*
 * Reads and writes settings by calling methods on the SpProvider content provider through
 * ContentResolver.call, so work runs in the provider's process. Setters pass the key as the
 * argument and the value in a Bundle under "value". Every failure is printed, logged and uploaded
 * through CrabSDK instead of thrown, so a failed write is lost without the caller knowing.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.Widget.TimeService;

/**
 * 通过ContentProvider 去做调用
 */
public class SpRemoteUtil {
    /**
     * 设置bool 值
     */
    public static void setBoolSetting(Context context, String key, boolean value) {
        Bundle params = new Bundle();
        params.putBoolean("value", value);

        try {
            context.getContentResolver().call(Uri.parse("content://com.ralrazo.UI.SpProvider"), "setBool", key, params);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeService", "", e);
            CrabSDK.uploadException(e);
        }
    }

    /**
     * 设置int值
     */
    public static void setIntSetting(Context context, String key, int value) {
        Bundle params = new Bundle();
        params.putInt("value", value);
        try {
            context.getContentResolver().call(Uri.parse("content://com.ralrazo.UI.SpProvider"), "setInt", key, params);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeService", "", e);
            CrabSDK.uploadException(e);
        }
    }

    /**
     * 重新工作假日
     */
    public static void refreshHolidays(Context context) {
        try {
            // Takes neither a key nor extras, only the method name.
            context.getContentResolver().call(Uri.parse("content://com.ralrazo.UI.SpProvider"), "changeJieRi", null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeService", "", e);
            CrabSDK.uploadException(e);
        }
    }

    /**
     * 查询TimeService 服务是否关闭
     */
    public static boolean isTimeServiceStopped(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse("content://com.ralrazo.UI.SpProvider"), "isTimeServiceStop", null, null);

            // Uses the provider's answer under "key" only when the Bundle holds it. Otherwise, and
            // on any exception, it falls back to this process's own TimeService.isStopped.
            return bundle != null && bundle.containsKey("key") ? bundle.getBoolean("key", TimeService.isStopped) : TimeService.isStopped;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeService", "", e);
            CrabSDK.uploadException(e);
        }
        return TimeService.isStopped;
    }
}
