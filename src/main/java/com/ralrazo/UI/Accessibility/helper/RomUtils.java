/*
 * Identifies the device maker and ROM from Build fields and a version name, producing short tags.
 * OneKeySet compares these tags by exact string equality against its manufacturer and romVersion
 * fields. getRomType tries the version-name mapping first and the display-string check second, so
 * a device matching both gets the first result.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.content.Context;
import android.os.Build;

import com.ralrazo.UI.Accessibility.common.AdaptationPackageUtil;

public class RomUtils {
    public static String getManufacturerTag() {
        String tag;
        try {
            tag = Build.MANUFACTURER;
            if (null == tag || "".equals(tag)) {
                return null;
            }
            // Order matters: substring checks run first, then isMeizu, then case-insensitive
            // equality. A value that matches nothing is returned unchanged, and only null or empty
            // input yields null.
            if (tag.contains("Xiaomi")) {
                tag = "MI";
            } else if (tag.contains("Lenovo") || tag.contains("LENOVO")) {
                tag = "LENOVO";
            } else if (tag.contains("HUAWEI")) {
                tag = "HUAWEI";
            } else if (tag.contains("OPPO")) {
                tag = "OPPO";
            } else if (tag.contains("VIVO")) {
                tag = "VIVO";
            } else if (tag.contains("COOLPAD") || tag.contains("Coolpad")) {
                tag = "COOLPAD";
            } else if (isMeizu()) {
                tag = "MeiZu";
            } else if (tag.equalsIgnoreCase("samsung")) {
                tag = "SAMSUNG";
            } else if (tag.equalsIgnoreCase("Letv")
                    || tag.equalsIgnoreCase("LeMobile")) {
                tag = "LETV";
            } else if (tag.equalsIgnoreCase("smartisan")) {
                tag = "Smartisan";
            }
        } catch (Exception e) {
            e.printStackTrace();
            tag = null;
        }
        return tag;
    }


    /**
     * Returns null when neither check matches, which makes every entry with a romVersion fail
     * matchesRom.
     */
    public static String getRomType(Context context) {
        String tag = readRomInfo(context);
        String miuiTag = toMiuiVersion(tag);
        if (miuiTag != null) {
            return miuiTag;
        } else if (isFlyme()) {
            return getFlymeVersion();
        }
        return null;
    }

    private static boolean isFlyme() {
        String display = Build.DISPLAY;
        if (display == null) {
            return false;
        }
        if (display.contains("Flyme OS")) {
            return true;
        }
        return false;
    }

    public static boolean isMiuiRom(Context context) {
        String tag = readRomInfo(context);
        if (toMiuiVersion(tag) != null) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive match of exactly V4 through V10. For example, 'v5' gives the tag that
     * AutoStartSet_MIUI_API16 requires, while 'V11' or '5' gives null.
     */
    private static String toMiuiVersion(String tag) {
        if (tag != null) {
            if (tag.equalsIgnoreCase("V4")) {
                return "MIUI_V4";
            } else if (tag.equalsIgnoreCase("V5")) {
                return "MIUI_V5";
            } else if (tag.equalsIgnoreCase("V6")) {
                return "MIUI_V6";
            } else if (tag.equalsIgnoreCase("V7")) {
                return "MIUI_V7";
            } else if (tag.equalsIgnoreCase("V8")) {
                return "MIUI_V8";
            } else if (tag.equalsIgnoreCase("V9")) {
                return "MIUI_V9";
            } else if (tag.equalsIgnoreCase("V10")) {
                return "MIUI_V10";
            }

        }
        return null;
    }

    private static String getFlymeVersion() {
        try {
            // Example: after the prefix is removed, '5.1.3A' splits into '5', '1', '3A', which
            // become digits-only '5', '1', '3', and major 5 gives the version-5 tag. '4.2' gives
            // the version-4 tag and '3.0' gives null.
            String displayId = Build.DISPLAY.replace("Flyme OS", "").trim();
            String version = "FlymeOS4";
            String[] vv = null;
            if (displayId.contains(".")) {
                vv = displayId.split("\\.");
            }

            // A display id with no dot returns null rather than the default.
            if (vv == null || vv.length == 0) {
                return null;
            }

            for (int i = 0; i < vv.length; i++) {
                vv[i] = vv[i].replaceAll("\\D", "").trim();
            }

            int v = Integer.valueOf(vv[0]);
            if (v >= 5) {
                version = "FlymeOS5";
            } else if (v >= 4) {
                version = "FlymeOS4";
            } else {
                version = null;
            }
            return version;

        } catch (Exception e) {
            // Any exception, such as Integer.valueOf failing on a first part with no digits, falls
            // through to the version-4 default.
            e.printStackTrace();
        }
        return "FlymeOS4";
    }

    public static boolean isMeizu() {
        boolean isMeizu = false;
        try {
            String manufacturer = Build.MANUFACTURER;

            if (manufacturer == null || manufacturer.equals("")) {
                return isMeizu;
            }

            // Lowercasing makes both substring tests case-insensitive.
            if (manufacturer.toLowerCase().contains("mx") || manufacturer.toLowerCase().contains("meizu")) {
                isMeizu = true;
                return isMeizu;
            }
            return isMeizu;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMeizu;
    }

    /**
     * The context is unused; the version name comes from AdaptationPackageUtil and is fed to
     * toMiuiVersion.
     */
    private static String readRomInfo(Context context) {
        return AdaptationPackageUtil.getMiuiVersionName();
    }

}
