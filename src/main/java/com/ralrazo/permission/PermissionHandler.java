/*
 * Contract for a device-specific permission strategy: initialisation, granted-state checks for an
 * Activity or a Context, and building or issuing a runtime PermissionRequest.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public interface PermissionHandler {
    void initialize(Context context);

    boolean hasPermission(Activity context, String... permissions);

    boolean hasPermission(Context context, String... permissions);

    PermissionRequest createRequest(Context context, String... permissions);

    PermissionRequest requestPermissions(Context context, String... permissions);
}
