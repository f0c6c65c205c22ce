/*
 * Answers theme-item lookups by string key, building each result lazily from the project's theme
 * configuration and caching it in the three fields below. Appearance keys return a
 * CUISystemAppearanceTheme filled from almanac-page colours. Activity keys return sub-objects of
 * the cached ThemeConfig. The normal appearance loads its own config through
 * loadThemeConfigForType, while the almanac appearance and the activity themes share the config
 * from getThemeConfig. refreshTheme drops all three caches, so the next lookup reloads everything
 * from ProjectThemeManager.
 */
package com.ralrazo.cui;

import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.jalveDex.module.CUITheme;
import com.jalveDex.theme.CUISystemAppearanceTheme;
import com.jalveDex.theme.ThemeItem;

public class CUIThemeImpl implements CUITheme {
    /**
     * Almanac theme config cached by getThemeConfig; null means it has not been loaded yet or was
     * cleared by refreshTheme.
     */
    private ThemeConfig themeConfig;
    private CUISystemAppearanceTheme normalAppearanceTheme;
    private CUISystemAppearanceTheme almanacAppearanceTheme;

    /**
     * Maps a key to a cached theme object and casts it to the caller's T without a check, so a T
     * that does not match the stored type fails with ClassCastException where the caller uses the
     * result. A null or empty key, or any key not listed here, yields null. Keys must match
     * exactly, including "APPEARANCE_ALMANC" as written.
     */
    @Override
    public <T extends ThemeItem> T getThemeItem(String key) {
        T t = null;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "APPEARANCE_NORMAL":
                    t = (T) getNormalAppearanceTheme();
                    break;
                case "APPEARANCE_ALMANC":
                    t = (T) getAlmanacAppearanceTheme();
                    break;
                // The activity keys read straight from getThemeConfig, so they see the same config
                // object until refreshTheme clears it.
                case "EXPLAIN_ACTIVITY":
                    t = (T) getThemeConfig().almanacPage.explainActivityTheme;
                    break;
                case "LUCK_DAY_ACTIVITY":
                    t = (T) getThemeConfig().almanacPage.luckyDayActivityTheme;
                    break;
                case "LUNAR_HOUR_DETAIL_ACTIVITY":
                    t = (T) getThemeConfig().almanacPage.lunarHourDetailActivityTheme;
                    break;
                case "FLY_STAR_ACTIVITY":
                    t = (T) getThemeConfig().almanacPage.flyStar;
                    break;
                case "YIJI_ACTIVITY":
                    t = (T) getThemeConfig().almanacPage.yijiActivityTheme;
                    break;
            }
        }

        return null == t ? null : t;
    }

    /**
     * Builds the normal appearance once and reuses it. If no config of type 0 loads, the empty
     * theme is still cached and stays empty until refreshTheme.
     */
    public CUISystemAppearanceTheme getNormalAppearanceTheme() {
        if (null == normalAppearanceTheme) {
            normalAppearanceTheme = new CUISystemAppearanceTheme();

            ThemeConfig config;
            config = ProjectThemeManager.loadThemeConfigForType(CalendarApp.appContext, 0);

            if (null != config) {
                // Main colour and back icon come from the title block. Text colour 75 takes
                // normalTextColor, and both the title bar and the activity background take
                // activityBackgroundColor.
                normalAppearanceTheme.setMainColor(config.almanacPage.title.titleRight);
                normalAppearanceTheme.setBackDrawableId(config.almanacPage.title.backDrawableId);
                normalAppearanceTheme.setTextColor100(config.almanacPage.textColor100);
                normalAppearanceTheme.setTextColor75(config.almanacPage.normalTextColor);
                normalAppearanceTheme.setTextColor56(config.almanacPage.textColor56);
                normalAppearanceTheme.setTextColor37(config.almanacPage.textColor37);
                normalAppearanceTheme.setTitleBarColor(config.almanacPage.activityBackgroundColor);
                normalAppearanceTheme.setActivityBackgroundColor(config.almanacPage.activityBackgroundColor);
                normalAppearanceTheme.setSecondBoxBackgroundColor(config.almanacPage.cardBgColor);
                normalAppearanceTheme.setSecondBoxBackgroundStrokeColor(config.almanacPage.cardBgStrokeColor);
                normalAppearanceTheme.setThirdBoxBackgroundColor(config.almanacPage.thirdBoxBackgroundColor);
                normalAppearanceTheme.setDividingLineColor(config.almanacPage.dividingLineColor);
                normalAppearanceTheme.setSectionDividingColor(config.almanacPage.sectionDividingColor);
            }
        }

        return normalAppearanceTheme;
    }

    /**
     * Unlike the normal theme, a missing config returns a fresh empty theme without caching it, so
     * a later call tries to load again.
     */
    private CUISystemAppearanceTheme getAlmanacAppearanceTheme() {
        if (null == almanacAppearanceTheme) {
            ThemeConfig config = getThemeConfig();
            if (null == config) {
                return new CUISystemAppearanceTheme();
            }

            almanacAppearanceTheme = new CUISystemAppearanceTheme();

            almanacAppearanceTheme.setMainColor(config.almanacPage.title.titleRight);
            almanacAppearanceTheme.setBackDrawableId(config.almanacPage.title.backDrawableId);
            almanacAppearanceTheme.setTextColor100(config.almanacPage.textColor100);
            almanacAppearanceTheme.setTextColor75(config.almanacPage.normalTextColor);
            almanacAppearanceTheme.setTextColor56(config.almanacPage.textColor56);
            almanacAppearanceTheme.setTextColor37(config.almanacPage.textColor37);
            almanacAppearanceTheme.setTitleBarColor(config.almanacPage.activityBackgroundColor);
            almanacAppearanceTheme.setActivityBackgroundColor(config.almanacPage.activityBackgroundColor);
            almanacAppearanceTheme.setSecondBoxBackgroundColor(config.almanacPage.cardBgColor);
            almanacAppearanceTheme.setSecondBoxBackgroundStrokeColor(config.almanacPage.cardBgStrokeColor);
            almanacAppearanceTheme.setThirdBoxBackgroundColor(config.almanacPage.thirdBoxBackgroundColor);
            almanacAppearanceTheme.setDividingLineColor(config.almanacPage.dividingLineColor);
            almanacAppearanceTheme.setSectionDividingColor(config.almanacPage.sectionDividingColor);
        }

        return almanacAppearanceTheme;
    }

    @Override
    public void refreshTheme() {
        // Clearing themeConfig as well as both appearances makes the next lookup rebuild every
        // item from a freshly loaded config.
        themeConfig = null;
        normalAppearanceTheme = null;
        almanacAppearanceTheme = null;
    }

    /**
     * Loads the almanac config once. When the lunar-hour detail theme has no selector text colour,
     * its normal content colour is copied in, so selected items fall back to the unselected
     * colour. This patch runs only at load time, because later calls return the cached object.
     */
    public ThemeConfig getThemeConfig() {
        if (null == themeConfig) {
            themeConfig = ProjectThemeManager.loadAlmanacThemeConfig(CalendarApp.appContext);
            if (null != themeConfig && null != themeConfig.almanacPage.lunarHourDetailActivityTheme && TextUtils.isEmpty(themeConfig.almanacPage.lunarHourDetailActivityTheme.getItemRightContentSelectorTextColor())) {
                themeConfig.almanacPage.lunarHourDetailActivityTheme.setItemRightContentSelectorTextColor(themeConfig.almanacPage.lunarHourDetailActivityTheme.getItemRightContentNormalTextColor());
            }
        }

        return themeConfig;
    }


}
