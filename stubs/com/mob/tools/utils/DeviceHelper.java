// Stand-in for MobTech's DeviceHelper: only the running Application is asked for, taken from the platform.
package com.mob.tools.utils;

import android.app.Application;

public class DeviceHelper {
    /** The Application of this process, as the platform's ActivityThread knows it (null before it starts). */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
