package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

/**
 * The permission handling of devices without a vendor rule: the system's runtime request, and the
 * app's page in the system settings for what the user has to switch on there.
 */
public class DefaultPermissionHandler implements PermissionHandler {

    /** Opens the app's page in the system settings. */
    @Override
    public void initialize(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean hasPermission(Activity context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    @Override
    public PermissionRequest createRequest(Context context, String... permissions) {
        return AndPermission.with(context).runtime().permission(permissions);
    }

    @Override
    public PermissionRequest requestPermissions(Context context, String... permissions) {
        return createRequest(context, permissions);
    }
}
