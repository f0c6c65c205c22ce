/*
 * Keeps one shared cache that turns named appearance themes into ready-to-use SystemAppearance
 * objects. updateAppearance looks the name up through CUIProxy's theme, builds a SystemAppearance
 * with fillAppearance when the entry is missing or came from a different theme object, and drops
 * the entry when the theme is gone. getAppearance only reads that cache, so it returns null for a
 * name until updateAppearance has run for it with an existing theme. All callers share the single
 * instance from getInstance.
 */
package com.jalveDex.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.jalveDex.CUIProxy;
import com.jalveDex.util.ResourceUtil;

import java.util.HashMap;

public class SystemAppearanceLoader {
    /**
     * Key is the appearance name; first is the exact theme object the entry was built from, used
     * for an identity check, and second is the SystemAppearance built from it.
     */
    private HashMap<String, Pair<CUISystemAppearanceTheme, SystemAppearance>> appearanceCache;

    /**
     * The loader is stored here only after initCache has run on a local variable, so a thread that
     * reads a non-null instance through this volatile field also sees the cache map.
     */
    private static volatile SystemAppearanceLoader instance=null;
    public static SystemAppearanceLoader getInstance(){
        if(instance==null){
            synchronized (SystemAppearanceLoader.class){
                // Second check under the lock keeps two threads that both saw null from each
                // creating a loader.
                if(instance==null){
                    SystemAppearanceLoader loader = new SystemAppearanceLoader();
                    loader.initCache();
                    instance = loader;
                }
            }
        }
        return instance;
    }
    private void initCache() {
        appearanceCache = new HashMap<>();
    }

    public void updateAppearance(Context context, String strAppearance)
    {
        // An empty or null name changes nothing and leaves any cached entry in place.
        if(TextUtils.isEmpty(strAppearance))
        {
            return;
        }

        // If the item registered under this name is some other ThemeItem type, the cast throws
        // ClassCastException.
        CUISystemAppearanceTheme dlgTheme = (CUISystemAppearanceTheme) CUIProxy.getTheme().getThemeItem(strAppearance);
        if(dlgTheme != null)
        {
            Pair<CUISystemAppearanceTheme, SystemAppearance> pair = appearanceCache.get(strAppearance);
            // Example: the first call for "dlg" caches (T1, A1); a later call that gets the same
            // T1 keeps A1, while a new object T2, even with equal field values, builds A2 and
            // replaces the entry.
            if(pair == null || dlgTheme != pair.first)
            {
                SystemAppearance appearance = new SystemAppearance();
                // With a null context fillAppearance returns at once, so an appearance with all
                // fields null is cached against dlgTheme and stays until a different theme object
                // arrives.
                fillAppearance(context, dlgTheme, appearance);
                appearanceCache.put(strAppearance, new Pair<>(dlgTheme, appearance));
            }
        }
        else
        {
            // When no theme exists under the name, removing the entry makes getAppearance return
            // null for it.
            appearanceCache.remove(strAppearance);
        }
    }
    /**
     * Fills all thirteen fields of appearance from the matching theme strings, or leaves
     * appearance untouched if any argument is null.
     */
    private void fillAppearance(Context context, CUISystemAppearanceTheme dlgTheme, SystemAppearance appearance) {
        if(dlgTheme == null || context == null || appearance == null)
        {
            return;
        }

        appearance.setTextColor100(ResourceUtil.colorElement(dlgTheme.getTextColor100()));
        appearance.setTextColor75(ResourceUtil.colorElement(dlgTheme.getTextColor75()));
        appearance.setTextColor56(ResourceUtil.colorElement(dlgTheme.getTextColor56()));
        appearance.setTextColor37(ResourceUtil.colorElement(dlgTheme.getTextColor37()));

        appearance.setTitleBarColor(ResourceUtil.colorElement(dlgTheme.getTitleBarColor()));
        appearance.setActivityBackgroundColor(ResourceUtil.colorElement(dlgTheme.getActivityBackgroundColor()));

        appearance.setDividingLineColor(ResourceUtil.colorElement(dlgTheme.getDividingLineColor()));
        appearance.setSectionDividingColor(ResourceUtil.colorElement(dlgTheme.getSectionDividingColor()));
        // The only conversion that takes the context, since it produces a resource id rather than
        // a color.
        appearance.setBackDrawableId(ResourceUtil.resElement(context, dlgTheme.getBackDrawableId()));

        appearance.setMainColor(ResourceUtil.colorElement(dlgTheme.getMainColor()));

        appearance.setSecondBoxBackgroundColor(ResourceUtil.colorElement(dlgTheme.getSecondBoxBackgroundColor()));
        appearance.setSecondBoxBackgroundStrokeColor(ResourceUtil.colorElement(dlgTheme.getSecondBoxBackgroundStrokeColor()));
        appearance.setThirdBoxBackgroundColor(ResourceUtil.colorElement(dlgTheme.getThirdBoxBackgroundColor()));
    }

    /**
     * Never consults CUIProxy itself; null comes back for an empty name or one with no cached
     * entry.
     */
    public SystemAppearance getAppearance(String strAppearance)
    {
        SystemAppearance appearance = null;

        if(!TextUtils.isEmpty(strAppearance))
        {
            Pair<CUISystemAppearanceTheme, SystemAppearance> pair = appearanceCache.get(strAppearance);
            if(pair != null)
            {
                appearance = pair.second;
            }
        }

        return appearance;
    }
}
