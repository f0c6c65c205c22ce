/*
 * Keeps a process-wide test-mode flag. The flag is read from the "TEST_SETTING" preferences when
 * the singleton is first built, and it only flips when toggleTestMode gets a matching code. While
 * the flag is on, the ad-disable day count in AppConfig is set to 0, and each toggle also sets it
 * to 0 whichever way it goes. postDebugMessage turns an id and an optional label into a toast,
 * shown through a handler bound to the main looper.
 */
package com.dalneno.common.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;

/**
 * 测试相关控制类
 */
public class TestControl {
    /**
     * The only code that toggles test mode; equals is used, so case and spaces must match exactly.
     */
    private static String testCode = "201720172017";
    private static String testEnableKey = "test_setting_is_test_enable";
    /**
     * Loaded once in the constructor; after that only toggleTestMode changes it.
     */
    private boolean testEnabled = false;
    private Handler handler;

    private TestControl() {
        // With no application context the flag stays false and no preferences are read.
        if (CalendarApp.appContext != null) {
            SharedPreferences sp = CalendarApp.appContext.getSharedPreferences(
                    "TEST_SETTING", Context.MODE_PRIVATE);
            testEnabled = sp.getBoolean(testEnableKey, false);
            if (testEnabled) {
                // 禁用广告天数置为0
                AppConfig.GetInstance().DISABLE_AD_DAY = 0;
            }


        }
    }

    /**
     * Holder idiom: the constructor runs on the first call, and class initialization makes it run
     * once.
     */
    public static TestControl getInstance() {
        return InstanceHolder.instance;
    }

    public void toggleTestMode(Context context, String code) {
        // A null or wrong code is ignored silently, with no toast and no write.
        if (code != null && checkCode(code)) {
            testEnabled = !testEnabled;
            AppConfig.GetInstance().DISABLE_AD_DAY = 0;
            SharedPreferences sp = context.getSharedPreferences(
                    "TEST_SETTING", Context.MODE_PRIVATE);
            // commit writes synchronously, so the new flag is on disk before the toast shows.
            sp.edit().putBoolean(testEnableKey, testEnabled).commit();
            String toastText = "";
            if (!testEnabled) {
                toastText = "关闭测试模式！";
            } else {
                toastText = "开启测试模式！";
            }
            ToastUtil.makeText(context.getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();

        }
    }

    private boolean checkCode(String code) {
        return code.equals(testCode);
    }

    public boolean isTestEnabled() {
        return testEnabled;
    }

    public void postDebugMessage(Context context, int id, String label) {
        String message = "";

        // An empty or null label gives "id: 5"; otherwise "id: 5 label: x".
        if (TextUtils.isEmpty(label)) {
            message = "id: " + id;
        } else {
            message = "id: " + id + " label: " + label;
        }

        // If creating or sending fails, a looper is prepared for the current thread, the send is
        // retried, and Looper.loop is then run on that thread.
        try {
            initHandler();
            handler.sendMessage(handler.obtainMessage(0, message));
        } catch (Exception e) {
            Looper.prepare();
            initHandler();
            handler.sendMessage(handler.obtainMessage(0, message));
            Looper.loop();
        }
    }

    /**
     * Created once and reused; dispatchMessage is overridden, so every message, whatever its what,
     * shows its obj as a String toast on the main thread.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    ToastUtil.makeText(CalendarApp.appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            };
        }
    }

    public static class InstanceHolder {
        private static TestControl instance = new TestControl();
    }
}
