/*
 * Permission handler that, while the SETTING_NORMAL_GROUP preference PERMISSION_REQUEST_IN_SETTING
 * is false and the permissions are missing, builds the request itself. In all other cases it
 * defers to DefaultPermissionHandler.
 */
package com.ralrazo.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class HuaweiPermissionHandler extends DefaultPermissionHandler {
    @Override
    public PermissionRequest requestPermissions(Context context, String... permissions) {
        // Both conditions must hold to bypass the parent. Once the setting flag is true, or every
        // permission is granted, super decides.
        if (!wasRequestedInSetting(context) && !AndPermission.hasPermissions(context, permissions)) {
            return createRequest(context, permissions);
        }
        return super.requestPermissions(context, permissions);
    }

    private boolean wasRequestedInSetting(Context context) {
        // MODE_MULTI_PROCESS is used so that a flag written by another process of the app is read
        // here.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("PERMISSION_REQUEST_IN_SETTING", false);
    }
}
