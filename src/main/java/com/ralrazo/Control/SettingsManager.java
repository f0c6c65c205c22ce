package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;

import com.nd.calendar.config.ConfigHelper;
import com.ralrazo.UI.R;

import java.io.File;

/**
 * The screens' wallpaper settings: background type ("weather_bk_type": 1 the default background,
 * 2 the picture at "MainBkPath"), and the darkening mask in percent ("mask_alpha").
 */
public class SettingsManager {
    private static final String KEY_BK_TYPE = "weather_bk_type";
    private static final String KEY_BK_PATH = "MainBkPath";
    private static final String KEY_MASK_ALPHA = "mask_alpha";
    public static final int BK_TYPE_DEFAULT = 1;
    public static final int BK_TYPE_CUSTOM = 2;
    private static final int DEFAULT_MASK_ALPHA = 40;

    private static SettingsManager instance;

    private final Context context;

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public int getBackgroundType() {
        return ConfigHelper.getInstance(context).getInt(KEY_BK_TYPE, BK_TYPE_DEFAULT);
    }

    public void setBackgroundType(int type) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putInt(KEY_BK_TYPE, type);
        config.commit();
    }

    /**
     * Stores the chosen wallpaper ("MainBkPath"); a custom one (a picture file) also switches the
     * background type to custom.
     */
    public void setBackgroundPath(String path, boolean custom) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        config.putString(KEY_BK_PATH, path);
        if (custom) {
            config.putInt(KEY_BK_TYPE, BK_TYPE_CUSTOM);
        }
        config.commit();
    }

    /** The colour theme the calendar screens draw with: the "THEME_TYPE" setting, 1 dark (also when unset), 0 light. */
    public int getThemeStyle() {
        return context.getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("THEME_TYPE", 1);
    }

    /** Darkness of the mask over the wallpaper, 0 to 100. */
    /** Height in pixels of the system status bar, 0 when the system does not name one. */
    public int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getMaskAlpha() {
        return ConfigHelper.getInstance(context).getInt(KEY_MASK_ALPHA, DEFAULT_MASK_ALPHA);
    }

    /**
     * Sets the chosen wallpaper as the view's background: the custom picture scaled down to the
     * display, or the default background colour when there is none or it cannot be read.
     */
    public void applyBackground(View view, Display display) {
        if (view == null) {
            return;
        }
        if (getBackgroundType() == BK_TYPE_CUSTOM) {
            String path = ConfigHelper.getInstance(context).getString(KEY_BK_PATH, "default");
            Bitmap bitmap = decodeForDisplay(path, display);
            if (bitmap != null) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                return;
            }
        }
        view.setBackgroundResource(R.color.main_bg);
    }

    private static Bitmap decodeForDisplay(String path, Display display) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = 0;
        if (display != null) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
