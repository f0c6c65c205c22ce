package com.dalneno.corelib.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

/** Whether the detail screen was opened over the lock screen and applied a wallpaper from there. */
public class LockScreenState {

    private static String source = "";
    private static boolean wallpaperApplied = false;

    public static void setSource(String from) {
        source = from;
    }

    public static boolean isWallpaperApplied() {
        return wallpaperApplied;
    }

    public static void setWallpaperApplied(boolean applied) {
        wallpaperApplied = applied;
    }

    public static boolean isFromLockScreen(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
