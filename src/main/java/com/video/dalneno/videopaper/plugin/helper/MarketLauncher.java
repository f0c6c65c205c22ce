package com.video.dalneno.videopaper.plugin.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.corelib.util.PackageUtil;
import com.dalneno.corelib.util.RomUtil;

public class MarketLauncher {

    /**
     * Returns false without launching anything on any other ROM. On a matching ROM the vendor
     * store is used only if it is installed; otherwise marketPkg stays empty and the intent is
     * left for the system to resolve.
     */
    public static boolean openAppInMarket(Context context, String packageName) {
        String marketPkg = "";
        if (RomUtil.isHuawei() || RomUtil.isVivo() || RomUtil.isOppo()) {
            if (RomUtil.isHuawei() && PackageUtil.isAppInstalled(context, "com.huawei.appmarket")) {
                marketPkg = "com.huawei.appmarket";
            }
            if (RomUtil.isVivo() && PackageUtil.isAppInstalled(context, "com.bbk.appstore")) {
                marketPkg = "com.bbk.appstore";
            }
            if (RomUtil.isOppo() && PackageUtil.isAppInstalled(context, "com.oppo.market")) {
                marketPkg = "com.oppo.market";
            }
            return startMarketIntent(context, packageName, marketPkg);
        }
        return false;
    }

    public static boolean startMarketIntent(Context context, String packageName, String marketPkg) {
        boolean state = false;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPkg) && PackageUtil.isAppInstalled(context, marketPkg)) {
                    intent.setPackage(marketPkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                state = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }




}
