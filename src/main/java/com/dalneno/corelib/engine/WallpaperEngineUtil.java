package com.dalneno.corelib.engine;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

/**
 * Stand-in for the wallpaper engine lookup: the effect package is the package of the live
 * wallpaper now set ("" when none is), and this app ships no live-wallpaper service, so the
 * service class name is empty and the system picker falls back to its chooser.
 */
public class WallpaperEngineUtil {

    public static String getEffectPackage(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            return info == null ? "" : info.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWallpaperServiceClassName(Context context) {
        return "";
    }
}
