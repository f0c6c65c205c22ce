/*
 * Identifies the device maker and ROM family from build properties. getManufacturerTag maps
 * Build.MANUFACTURER to a short tag. getRomTag and isMiui read the MIUI version property through
 * AdaptationPackageUtil and map V4 to V10 to a tag; getRomTag falls back to a Flyme version tag
 * parsed from Build.DISPLAY.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.os.Build;

public class OneKeySetManager
{
  /**
   * Checks run in a fixed order and the first match wins; an unknown maker gets the raw
   * manufacturer string back, and an empty or missing one gives null.
   */
  public static String getManufacturerTag()
  {
    String str;
    try
    {
      str = Build.MANUFACTURER;
      if ((str == null) || ("".equals(str)))
        return null;
      if (str.contains("Xiaomi"))
        return "MI";
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
    // Lenovo is checked before the rest. Most checks are case-sensitive substring tests, while
    // samsung, Letv, LeMobile and smartisan must match the whole string ignoring case. For
    // example, "HUAWEI" gives "HUAWEI", but "Huawei" falls through and is returned unchanged.
    if ((!str.contains("Lenovo")) && (!str.contains("LENOVO"))) {
      if (str.contains("HUAWEI"))
        return "HUAWEI";
      if (str.contains("OPPO"))
        return "OPPO";
      if (str.contains("VIVO"))
        return "VIVO";
      if ((str.contains("COOLPAD")) || (str.contains("Coolpad")))
        return "COOLPAD";
      if (isMeizu())
        return "MeiZu";
      if (str.equalsIgnoreCase("samsung"))
        return "SAMSUNG";
      if ((str.equalsIgnoreCase("Letv")) || (str.equalsIgnoreCase("LeMobile")))
        return "LETV";
      if (str.equalsIgnoreCase("smartisan"))
        return "Smartisan";
    } else {
      return "LENOVO";
    }
    return str;
  }

  /**
   * MIUI takes precedence; Flyme is only checked when no MIUI tag is found. Null means neither
   * matched, or Flyme parsing gave no tag.
   */
  public static String getRomTag(Context paramContext)
  {
    String str = readSystemVersion(paramContext);
    String tag = mapMiuiVersion(str);
    if (tag != null)
      return tag;
    if (isFlymeOs())
    {
      return getFlymeVersionTag();
    }
    return null;
  }

  private static boolean isFlymeOs() {
    String str = Build.DISPLAY;
    if (str == null)
      return false;
    return str.contains("Flyme OS");
  }

  public static boolean isMiui(Context paramContext) {
    String str = readSystemVersion(paramContext);
    return mapMiuiVersion(str) != null;
  }

  /**
   * Matches V4 to V10 ignoring case; any other value, including the fallback string on non-MIUI
   * devices, maps to null, which isMiui treats as not MIUI.
   */
  private static String mapMiuiVersion(String paramString) {
    String str = null;
    if (paramString == null)
      return null;
    if (paramString.equalsIgnoreCase("V4"))
      str = "MIUI_V4";
    else if (paramString.equalsIgnoreCase("V5"))
      str = "MIUI_V5";
    else if (paramString.equalsIgnoreCase("V6"))
      str = "MIUI_V6";
    else if (paramString.equalsIgnoreCase("V7"))
      str = "MIUI_V7";
    else if (paramString.equalsIgnoreCase("V8"))
      str = "MIUI_V8";
    else if (paramString.equalsIgnoreCase("V9"))
      str = "MIUI_V9";
    else if (paramString.equalsIgnoreCase("V10"))
      str = "MIUI_V10";
    return str;
  }

  private static String getFlymeVersionTag()
  {
    try
    {
      String[] arrayOfString = null;
      // Example: "Flyme OS 5.1.2A" becomes "5.1.2A" and splits into 5, 1 and 2A. Keeping only
      // digits gives 5, 1 and 2, and the major 5 yields FlymeOS5.
      String str = Build.DISPLAY.replace("Flyme OS", "").trim();
      float f;
      // A version without a dot leaves the array null, so "Flyme OS 4" gets no tag.
      if (str.contains("."))
        arrayOfString = str.split("\\.");
      if ((arrayOfString == null) || (arrayOfString.length == 0))
        return null;
      for (int i = 0; i < arrayOfString.length; i++)
      {
        str = arrayOfString[i];
        str = str.replaceAll("\\D", "");
        arrayOfString[i] = str.trim();
      }
      // Any parse failure, such as an empty first part, lands in the catch and is reported as
      // FlymeOS4; majors below 4 give null.
      f = Integer.valueOf(arrayOfString[0]).intValue();
      if (f >= 5.0F)
        return "FlymeOS5";
      if (f >= 4.0F)
        return "FlymeOS4";
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return "FlymeOS4";
    }
    return null;
  }

  public static boolean isMeizu() {
    boolean bool = false;
    try {
      String deviceName = Build.MANUFACTURER;
      if(deviceName!=null && !deviceName.equals("")){
			// Lower-cases the manufacturer and accepts any value containing mx or meizu.
			if (deviceName.toLowerCase().contains("mx") || deviceName.toLowerCase().contains("meizu"))
				bool = true;
		}

    } catch (Exception e) {
      e.printStackTrace();
    }
    return bool;
  }

  /**
   * The context is not read; the value is the MIUI version property or the fallback string.
   */
  private static String readSystemVersion(Context paramContext)
  {
    return AdaptationPackageUtil.getMiuiVersionName();
  }
}
