package com.ralrazo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Device state the settings screens check before their hints.
 */
public class DeviceUtil {

    /**
     * Whether any of the app's broadcast receivers (widgets, boot and time receivers) has been
     * switched off on this device, for example by a cleaner app.
     */
    public static boolean isReceiverDisabled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
            if (info.receivers == null) {
                return false;
            }
            for (ActivityInfo receiver : info.receivers) {
                int state = pm.getComponentEnabledSetting(
                        new ComponentName(receiver.packageName, receiver.name));
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
