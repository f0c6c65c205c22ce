/*
 * Turns theme strings into values: color strings into ints or ColorElement wrappers via
 * Color.parseColor, and drawable names into ResElement ids looked up in the app's own package.
 * Each parser has one variant that returns null on failure and one that falls back to a given
 * default.
 */
package com.jalveDex.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;

public class ResourceUtil {

    /**
     * Unparseable input such as "#GGG" is logged and gives Color.WHITE.
     */
    public static int parseColor(String colorStr) {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static ColorElement colorElement(String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return new ColorElement(Color.parseColor(colorStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static ColorElement colorElementOrDefault(String colorStr, int def) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return new ColorElement(Color.parseColor(colorStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ColorElement(def);
    }

    public static ResElement resElement(Context context, String resName) {
        if (!TextUtils.isEmpty(resName)) {
            try {
                // getIdentifier returns 0 for an unknown name instead of throwing, so an unknown
                // name gives a ResElement holding 0 rather than null.
                return new ResElement(context.getResources().getIdentifier(resName, "drawable", context.getPackageName()));
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        }
        return null;
    }

    public static ResElement resElementOrDefault(Context context, String resName, int def) {
        if (!TextUtils.isEmpty(resName)) {
            try {
                return new ResElement(context.getResources().getIdentifier(resName, "drawable", context.getPackageName()));
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        }
        // The default applies only to an empty name or a thrown exception; an unknown name still
        // yields id 0.
        return new ResElement(def);
    }
}
