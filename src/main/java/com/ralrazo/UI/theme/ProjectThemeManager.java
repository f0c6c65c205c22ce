/*
 * Stores two theme choices in the "THEME" settings group through SettingsStore: the app theme
 * under THEME_TYPE and the almanac style under THEME_ALMANAC. The getters and is-checks read those
 * ints. The setters force stray values to a fallback before writing. The load methods map a value
 * to a file under "theme/" and parse it with Gson into a ThemeConfig.
 */
package com.ralrazo.UI.theme;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.core.SettingsStore;
import com.jalveDex.CUIProxy;
import com.google.gson.Gson;
import com.nd.calendar.util.FileHelp;

public class ProjectThemeManager {

    /**
     * Separates a saved choice from the default, because getThemeType returns 1 even when nothing
     * was saved.
     */
    public static boolean hasThemeType() {
        return SettingsStore.containsPrefIn("THEME", "THEME_TYPE");
    }

    /**
     * No new-task flag is added, so the context should be an Activity.
     */
    public static void startGuideActivity(Context context) {
        context.startActivity(new Intent(context, UIGuideThemeActivity.class));
    }

    /**
     * Defaults to 1 when nothing is stored, so isDarkTheme is true and loadThemeConfig reads
     * theme_dark until a choice is saved.
     */
    public static int getThemeType() {
        return SettingsStore.getIntPrefFrom("THEME", "THEME_TYPE", 1);
    }

    /**
     * Unlike the app theme, the almanac style defaults to 0, which loads theme_default.
     */
    public static int getAlmanacThemeType() {
        return SettingsStore.getIntPrefFrom("THEME", "THEME_ALMANAC", 0);
    }

    public static boolean isDarkTheme() {
        return getThemeType() == 1;
    }

    public static String getCurrentThemeName() {
        return getThemeTypeName(getThemeType());
    }

    public static String getCurrentAlmanacStyleName() {
        return getAlmanacStyleName(getAlmanacThemeType());
    }

    /**
     * Only 1 has its own label; 0 and any other value, such as 5, fall through to the default
     * label.
     */
    public static String getThemeTypeName(int themeType) {
        switch (themeType) {
            case 1:
                return "暗色主题";
            default:
                return "亮色主题";
        }
    }

    public static String getAlmanacStyleName(int themeType) {
        switch (themeType) {
            case 1:
                return "经典黑色";
            default:
                return "简约白色";
        }
    }

    public static int[] getThemeTypeValues() {
        return new int[]{0, 1};
    }

    /**
     * Any value other than 0 or 1 is stored as 1, so 7 becomes 1. Nothing is refreshed here,
     * unlike setAlmanacTheme.
     */
    public static void setThemeType(int themeType) {
        if (themeType != 0 && themeType != 1) {
            themeType = 1;
        }
        SettingsStore.putIntPrefTo("THEME", "THEME_TYPE", themeType);
    }

    public static int[] getAlmanacThemeValues() {
        return new int[]{0, 1};
    }

    /**
     * Out-of-range values are logged and stored as 0, the opposite fallback to setThemeType. The
     * refresh comes after the write so it reads the new value.
     */
    public static void setAlmanacTheme(int themeType) {
        if (themeType != 0 && themeType != 1) {
            Log.e("xxx", "change !! ");
            themeType = 0;
        }
        SettingsStore.putIntPrefTo("THEME", "THEME_ALMANAC", themeType);
        CUIProxy.getTheme().refreshTheme();
    }


    public static boolean isAlmanacLightTheme() {
        return getAlmanacThemeType() == 0;
    }


    public static boolean isAlmanacDarkTheme() {
        return getAlmanacThemeType() == 1;
    }

    /**
     * Gives the same result as loadThemeConfigForType(context, getThemeType()). A failure while
     * reading or parsing is logged with the theme id, and the method returns null.
     */
    public static ThemeConfig loadThemeConfig(Context context) {
        ThemeConfig themeConfig = null;
        String themeId = null;
        switch (ProjectThemeManager.getThemeType()) {
            default:
            case 0:
                themeId = "theme_default";
                break;
            case 1:
                themeId = "theme_dark";
                break;
        }
        try {
            String data = FileHelp.readText(context, "theme/" + themeId);
            Gson gson = new Gson();
            themeConfig = gson.fromJson(data, ThemeConfig.class);
        } catch (Exception e) {
            Log.e("xxx", themeId, e);
        }
        return themeConfig;
    }

    public static ThemeConfig loadAlmanacThemeConfig(Context context) {
        return loadThemeConfigForType(context, getAlmanacThemeType());
    }

    /**
     * The default label sits before case 0 and falls into it, so type 1 reads theme/theme_dark and
     * every other value reads theme/theme_default. Failures return null rather than throwing, so
     * callers must check the result.
     */
    public static ThemeConfig loadThemeConfigForType(Context context, int type) {
        ThemeConfig themeConfig = null;
        String themeId = null;
        switch (type) {
            default:
            case 0:
                themeId = "theme_default";
                break;
            case 1:
                themeId = "theme_dark";
                break;
        }
        try {
            String data = FileHelp.readText(context, "theme/" + themeId);
            Gson gson = new Gson();
            themeConfig = gson.fromJson(data, ThemeConfig.class);
        } catch (Exception e) {
            Log.e("xxx", themeId, e);
        }
        return themeConfig;
    }
}
