/*
 * Resolves an Intent to the package name and class name of the first matching activity that the
 * PackageManager reports.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ActivityResolver {
    /**
     * 查找方法
     */

    public static String[] resolveComponent(Context context, Intent intent) {
        // Always returns a two-element array. Both slots stay null when nothing resolves, and
        // callers test this through slot 0.
        String[] components = new String[2];
        PackageManager pm = null;
        pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (infos != null && infos.size() > 0) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    ConfigHolder.Config cfg = new ConfigHolder.Config();
                    components[0] = info.activityInfo.packageName;
                    components[1] = info.activityInfo.name;
                    return components;
                }
            }
        }

        return components;
    }


}
