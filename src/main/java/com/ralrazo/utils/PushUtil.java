/*
 * Picks the push provider for the device and reports its token. On Huawei devices initPush
 * switches the channel to "huawei" and connects Huawei push, then stores and posts the token on
 * success. Other devices keep "baidu" and are marked initialized at once. setChannel keeps channel
 * and HttpAppFunClient.pushType in step, so the channel should change only through it.
 */
package com.ralrazo.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.ComFun.ClipboardUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.baidu.push.PostTask;
import com.ralrazo.analytics.Analytics;
import com.dalneno.common.test.TestControl;
import com.huawei.android.hms.agent.push.GetTokenApi;
import com.huawei.android.hms.agent.push.HuaweiPushUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpAppFunClient;

public class PushUtil {
    /**
     * Becomes true once the Huawei connect attempt reports back, whether or not it succeeded, and
     * immediately on other devices.
     */
    public static boolean pushInitialized = false;
    public static String channel = "baidu"; // "baidu" or "huawei"

    public static void initPush(final Application application) {
        if (TelephoneUtil.isHuawei()) {
            channel = "huawei";
            setChannel(channel);
            HuaweiPushUtil.connectPush(application, new HuaweiPushUtil.IPushStatuCallback() {
                @Override
                public void onResult(boolean success) {
                    pushInitialized = true;
                    // Success and failure submit different analytics events, and the failure event
                    // is sent only while the device still reports as Huawei.
                    if (success) {
                        Analytics.submitEvent(CalendarApp.appContext, 603001);
                        reportToken(application);
                    } else if (TelephoneUtil.isHuawei()) {
                        Analytics.submitEvent(CalendarApp.appContext, 603002);
                    }
                }

                @Override
                public void onTokenUpdate() {
                    if (isHuaweiChannel()) {
                        // Overwrites GetTokenApi.a with the stored "push_channel_id" value, which
                        // reportToken later reads as the token.
                        GetTokenApi.a = ConfigHelper.getInstance(application).getString("push_channel_id", "");
                    }
                }
            });

        } else {
            pushInitialized = true;
        }
    }

    /**
     * Forces the Huawei channel and saves the channel and the token read from GetTokenApi.a to
     * config. It then posts the token with SystemVal.imsi through PostTask. The clipboard copy
     * uses HuaweiPushUtil.getToken() rather than GetTokenApi.a.
     */
    public static void reportToken(final Context application) {
        setChannel("huawei");
        String token = GetTokenApi.a;
        ConfigHelper ch = ConfigHelper.getInstance(application);
        ch.putString("config_key_push_type", channel);
        ch.putString("push_userid", token);
        new PostTask(application).execute(token, SystemVal.imsi);
        // Only when testing is enabled is HuaweiPushUtil.getToken() copied to the clipboard.
        if (TestControl.getInstance().isTestEnabled()) {
            ClipboardUtil.copyToClipboard(application, HuaweiPushUtil.getToken());
            ToastUtil.makeText(application.getApplicationContext(), "华为推送Token已经复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setChannel(String type) {
        PushUtil.channel = type;
        HttpAppFunClient.pushType = channel;
        Log.e("xxxx", "bind=" + channel);
    }

    public static boolean isHuaweiChannel() {
        return "huawei".equals(getChannel());
    }

    /**
     * Push is torn down only when the device is Huawei and the current channel is also huawei.
     */
    public static void unregisterHuaweiPush() {
        if (TelephoneUtil.isHuawei()) {
            if (isHuaweiChannel()) {
                HuaweiPushUtil.destroy();
            }
        }
    }

    public static String getChannel() {
        return channel;
    }


}
