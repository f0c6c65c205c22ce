/*
 * Looks up app resources either by id or by name. Name lookups use getIdentifier against the
 * context's own package, which returns 0 when no resource of that name and type exists.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

/**
 * 获取资源文件类
 */
public class ResourceUtil {

    public static int getAppColor(int colorResId) {
        return getColor(CalendarApp.appContext, colorResId);
    }

    /**
     * A null context yields 0 instead of throwing.
     */
    public static int getColor(Context context, int colorResId) {
        if (context == null) {
            return 0;
        }

        return context.getResources().getColor(colorResId);
    }

    /**
     * An unknown name resolves to id 0, and the resulting lookup error is not caught here.
     */
    public static ColorStateList getColorStateList(Context context, String sName) {
        Resources resource = context.getResources();
        return resource.getColorStateList(getColorId(context, sName));
    }

    public static Drawable getDrawable(Context context, String drawableId) {
        Drawable drawable = null;
        try {
            android.content.res.Resources res = context.getResources();
            // An unknown name gives id 0, which makes getDrawable throw. The catch logs it and
            // null is returned.
            int drawableId1 = res.getIdentifier(drawableId, "drawable", context.getPackageName());
            drawable = ContextCompat.getDrawable(context, drawableId1);
        } catch (Exception e) {
            Log.e("xxx","",e);
        }
        return drawable;
    }

    public static int getDrawableId(Context context, String drawableId) {
        // The transparent default survives only when the lookup throws. An unknown name returns 0,
        // not this default.
        int resId = R.drawable.transparent;
        try {
            resId = context.getResources().getIdentifier(drawableId, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e("xxx","",e);
        }
        return resId;
    }

    public static int getColorId(Context context, String colorId) {
        int resId = R.color.transparent;
        try {
            resId = context.getResources().getIdentifier(colorId, "color", context.getPackageName());
        } catch (Exception e) {
            Log.e("xxx","",e);
        }
        return resId;
    }

}
