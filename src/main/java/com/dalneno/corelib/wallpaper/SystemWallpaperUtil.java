package com.dalneno.corelib.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

public class SystemWallpaperUtil {

    /** Id of the system (static) wallpaper now set; 0 before API 24 or when it can't be read. */
    public static int getWallpaperId(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
