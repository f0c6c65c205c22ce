/*
 * Permission handler for Xiaomi devices. It answers granted-state queries with AndPermission's
 * StrictChecker and gives no request object of its own.
 */
package com.ralrazo.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.checker.StrictChecker;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class XiaomiPermissionHandler extends DefaultPermissionHandler {
    // 使用严格检测
    private StrictChecker strictChecker = new StrictChecker();

    @Override
    public boolean hasPermission(Activity context, String... permissions) {
        // The result depends only on WRITE_EXTERNAL_STORAGE. The permissions argument is not
        // consulted.
        return strictChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return strictChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Callers must handle a null PermissionRequest when this handler is active.
     */
    @Override
    public PermissionRequest createRequest(Context context, String... permissions) {
        // 不单独创建权限请求
        return null;
    }
}
