/*
 * Styles an activity's status bar in offline mode only and does nothing unless
 * LoginManager.offlineMode is set. For one host package, that package's status-bar helper is
 * looked up and called by reflection; for every other package, StatusBarUtils is used. Both paths
 * make the bar translucent, request dark status-bar text, and set a fixed color when that request
 * returns false.
 */
package com.vellano.account.login.util;

import android.app.Activity;

import com.vellano.account.login.LoginManager;
import com.dalneno.sdk.common.statusbar.StatusBarUtils;

public class StatusBarUtil {
    public static void applyStatusBarStyle(Activity act){
        if (!LoginManager.offlineMode) {
            return;
        }
        try {
            if ("com.dalneno.android.wefun".equals(act.getPackageName())) {
                Class c=Class.forName("com.dalneno.android.common.util.statusbar.StatusBarUtil");
                // The methods are static, so invoke ignores the receiver c; a missing class or
                // method ends in the catch and leaves the bar unstyled. This path passes false for
                // fitting system windows, while applyDefaultStatusBar passes true.
                c.getMethod("setRootViewFitsSystemWindows",Activity.class,boolean.class).invoke(c,act,false);
                c.getMethod("setTranslucentStatus",Activity.class).invoke(c,act);
                Boolean success=(Boolean)c.getMethod("setStatusBarDarkTheme",Activity.class,boolean.class).invoke(c,act,true);
                if (!success) {
                    c.getMethod("setStatusBarColor",Activity.class,int.class).invoke(c,act,0x55000000);
                }
            } else {
                applyDefaultStatusBar(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyDefaultStatusBar(Activity act){
        StatusBarUtils.setRootViewFitsSystemWindows(act, true);
        StatusBarUtils.setTranslucentStatus(act);
        boolean success= StatusBarUtils.setStatusBarDarkTheme(act, true);//黑色状态栏字
        if (!success) {
            StatusBarUtils.setStatusBarColor(act, 0x55000000);//半透明黑色
        }
    }
}
