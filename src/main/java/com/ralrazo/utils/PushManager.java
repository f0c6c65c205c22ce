/*
 * Chooses between Huawei and Baidu push and keeps the choice in static state, mirrored into
 * CityLocator.pushType and saved under config_key_push_type. On Huawei devices, initPush restores
 * the saved type and stops Baidu push if that type is huawei. It then hands d.a a callback whose
 * boolean method binds Huawei and stops Baidu when true, or binds Baidu when false. Other devices
 * keep the default "baidu". isPushEnabled depends on the active type and on whether that service
 * reported connected or bound.
 */
package com.ralrazo.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.baidu.push.BaiduPushHelper;
import com.ralrazo.UI.baidu.push.BaiduPushTask;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.ComFun.ClipboardUtil;
import com.dalneno.common.test.DebugConfig;
import com.huawei.android.hms.agent.push.c_2;
import com.huawei.android.hms.agent.push.d;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.CityLocator;

public class PushManager {
    public static String pushType = "baidu";
    public static boolean huaweiConnected = false;

    public static void initPush(final Application application) {
        if (AppVersionUtil.isHuaweiDevice()) {
            // "baidu" applies when no type has been saved yet.
            pushType = ConfigHelper.getInstance(application).getString(
                    "config_key_push_type", "baidu");
            setPushType(pushType);
            if (isHuawei()) {
                BaiduPushHelper.stopPush(application);
            }
            d.a(application, new d.a_2() {

                @Override
                public void a(boolean result) {
                    // Set before result is checked, so it is true after either outcome;
                    // isPushEnabled only reads it while the type is huawei.
                    huaweiConnected = true;
                    if (result) {
                        Analytics.submitEvent(CalendarApp.appContext, 603001);
                        bindHuawei(application);
                        BaiduPushHelper.stopPush(application);
                    } else {
                        bindBaidu(application);
                        if (AppVersionUtil.isHuaweiDevice()) {
                            Analytics.submitEvent(CalendarApp.appContext, 603002);
                        }
                    }
                }

                @Override
                public void a() {
                    if (isHuawei()) {
                        // Restores the saved channel id into c_2.a, which bindHuawei later saves
                        // as push_userid.
                        c_2.a = ConfigHelper.getInstance(application)
                                .getString("push_channel_id", "");
                    }
                }
            });
        }
    }

    public static void bindHuawei(Context context) {
        setPushType("huawei");
        // The same value is saved as push_userid and passed as both task arguments.
        String channelId = c_2.a;
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        configHelper.putString("config_key_push_type", pushType);
        configHelper.putString("push_userid", channelId);
        new BaiduPushTask(context).execute(channelId, channelId);
        if (DebugConfig.getInstance().isDebugMode()) {
            ClipboardUtil.copyToClipboard(context, d.b());
            Toast.makeText(context.getApplicationContext(),
                    "华为推送Token已经复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }

    public static void bindBaidu(Context context) {
        setPushType("baidu");
        ConfigHelper.getInstance(context).putString("config_key_push_type", pushType);
    }

    public static void setPushType(String pushType) {
        PushManager.pushType = pushType;
        CityLocator.pushType = PushManager.pushType;
        Log.e("xxxx","bind="+PushManager.pushType);
    }

    public static boolean isHuawei() {
        return "huawei".equals(getPushType());
    }

    public static boolean isBaidu() {
        return "baidu".equals(getPushType());
    }

    public static void connectHuawei() {
        if (AppVersionUtil.isHuaweiDevice() && isHuawei()) {
            d.a();
        }
    }

    public static String getPushType() {
        return pushType;
    }

    public static boolean isPushEnabled(Context context) {
        // && binds tighter than ||, so this reads (huawei and connected) or (baidu and bound).
        return isHuawei() && huaweiConnected
                || isBaidu() && BaiduPushHelper.isBound(context);
    }
}
