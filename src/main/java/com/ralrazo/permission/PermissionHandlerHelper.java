/*
 * Static facade that picks one PermissionHandler by phone maker and forwards every call to it, so
 * callers never choose a vendor strategy themselves.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.nd.calendar.common.TelephoneUtil;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionHandlerHelper {

    /**
     * Public and non-final, so other code can replace the handler after the static choice has been
     * made.
     */
    public static PermissionHandler handler;

    static {
        // The vendor is detected once, when the class loads. A Xiaomi check wins over a Huawei
        // check, and any other device gets the default handler.
        if (TelephoneUtil.isXiaomi()) {
            handler = new XiaomiPermissionHandler();
        } else if (TelephoneUtil.isHuawei()) {
            handler = new HuaweiPermissionHandler();
        } else {
            handler = new DefaultPermissionHandler();
        }
    }

    public static boolean hasPermission(Activity context, String... permissions) {
        return handler.hasPermission(context, permissions);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return handler.hasPermission(context, permissions);
    }

    public static PermissionRequest createRequest(Context context, String... permissions) {
        return handler.createRequest(context, permissions);
    }

    public static PermissionRequest requestPermissions(Context context, String... permissions) {
        return handler.requestPermissions(context, permissions);
    }

    public static void initialize(Context context) {
        handler.initialize(context);
    }
}
