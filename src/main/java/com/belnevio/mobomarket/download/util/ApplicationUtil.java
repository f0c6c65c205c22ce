/*
 * Reads package metadata from an APK file on disk through the platform PackageManager and returns
 * null instead of throwing when parsing fails.
 */
package com.belnevio.mobomarket.download.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用程序相关的工具类
 */
public class ApplicationUtil
{
    /**
     * 从APK安装包中解析Package信息
     */
    public static PackageInfo getArchiveInfo(Context context, String path)
    {
        PackageInfo pkgInfo = null;
        try
        {
            pkgInfo = context.getPackageManager()
                    .getPackageArchiveInfo(path,
                            PackageManager.GET_ACTIVITIES);
        }
        catch (Exception e)
        {
            if (DebugConfig.logPackageErrors)
                DebugLog.logException("ApplicationUtil", e);

            // Whether or not it is logged, a failure yields null, so AppTask.checkApkFile treats
            // the archive as invalid.
            pkgInfo = null;
        }

        return pkgInfo;
    }
}
