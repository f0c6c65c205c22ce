/*
 * Resolves the appearance for a Context, preferring the one a UICommonBaseActivity provides and
 * otherwise using one shared default that is created lazily. The default is a bare
 * SystemAppearance, so its getters all return null.
 */
package com.jalveDex.theme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalveDex.base.UICommonBaseActivity;

public class ThemeSafeUtil {
    private static SystemAppearance defaultAppearance = null;
    /**
     * 返回相应样式，如果没有，则返回默认样式
     * */
    @NonNull
    public static SystemAppearance getAppearance(Context context)
    {
        SystemAppearance appearance = null;
        // Any other kind of context goes straight to the default.
        if(context instanceof UICommonBaseActivity)
        {
            appearance = ((UICommonBaseActivity) context).getAppearance();
        }

        if(appearance == null)
        {
            appearance = getDefaultAppearance();
        }

        return appearance;
    }
    @NonNull
    public static SystemAppearance getDefaultAppearance()
    {
        // Created once under the class lock; the second check stops two racing threads from each
        // creating one.
        if(defaultAppearance == null)
        {
            synchronized (ThemeSafeUtil.class)
            {
                if(defaultAppearance == null)
                {
                    defaultAppearance = new SystemAppearance();
                }
            }
        }

        return defaultAppearance;
    }
}
