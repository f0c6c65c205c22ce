package com.ralrazo.scenelib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dalneno.util.ImageCacheInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.SingleMediaScanner;

import java.io.File;

/**
 * Display options and small helpers for the scene pictures, over Universal Image Loader.
 */
public class ImageOptionsFactory {

    private static ImageOptionsFactory instance;

    private ImageOptionsFactory() {
    }

    public static synchronized ImageOptionsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ImageOptionsFactory();
        }
        return instance;
    }

    /** Makes sure the image loader is initialised before a screen shows pictures. */
    public static void init(Context context) {
        ImageCacheInitializer.initImageCache(context);
        getInstance(context);
    }

    /** Options of the topic grids: cached in memory and on disk, RGB_565. */
    public DisplayImageOptions createOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** Options of a scene photo: disk cache only, so large photos do not fill the memory cache. */
    public static DisplayImageOptions getSceneOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** The style whose items hold the grid attributes (grid_horizontal_spacing, column_spacing). */
    public static int getAttributeSet(Context context) {
        return R.style.AppTheme;
    }

    /** Vertical distance in pixels from oldView's top to currentView's top on the screen. */
    public static int calculateOffset(View oldView, View currentView) {
        int[] oldPos = new int[2];
        int[] curPos = new int[2];
        oldView.getLocationOnScreen(oldPos);
        currentView.getLocationOnScreen(curPos);
        return Math.abs(curPos[1] - oldPos[1]);
    }

    /** Lets the media store know of a saved picture. */
    public static void scanFile(Context context, String path) {
        new SingleMediaScanner(context, new File(path));
    }
}
