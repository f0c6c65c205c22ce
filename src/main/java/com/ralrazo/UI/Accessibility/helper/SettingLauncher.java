/*
 * Opens the app's settings screen in a new task and then starts AccessibilityFlow. It returns true
 * only when the API level is at least 16, the accessibility service instance exists and neither
 * call threw.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.setting.UISettingAty;

public class SettingLauncher {
    public static boolean openSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (MyAccessibility.instance != null) {
                try {
                    Intent intent = new Intent(context, UISettingAty.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AccessibilityFlow.getInstance().startFlow(context);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
