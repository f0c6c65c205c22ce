/*
 * Each check compares the running context's package name exactly against the WidgetSkinManager
 * host constants.
 */
package com.dalneno.corelib.util;

import android.content.Context;

import com.dalneno.corelib.context.WidgetSkinManager;

/** Whether the plugin runs inside one of its host apps. */
public class HostUtil {

    public static boolean isPrimaryHost(Context context) {
        return WidgetSkinManager.PRIMARY_HOST_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isSecondaryHost(Context context) {
        return WidgetSkinManager.SECONDARY_HOST_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isRunningInHost(Context context) {
        // The tertiary host has no method of its own and is checked only here, so any of the three
        // names gives true.
        return isPrimaryHost(context) || isSecondaryHost(context)
                || WidgetSkinManager.TERTIARY_HOST_PACKAGE.equals(context.getPackageName());
    }
}
