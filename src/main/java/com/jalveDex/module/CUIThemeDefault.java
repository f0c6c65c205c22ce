/*
 * Provides no theme: getThemeItem returns null for any key, and refreshTheme does nothing.
 */
package com.jalveDex.module;

import com.jalveDex.theme.ThemeItem;

public class CUIThemeDefault implements CUITheme {
    @Override
    public <T extends ThemeItem> T getThemeItem(String key) {
        return null;
    }

    @Override
    public void refreshTheme() {

    }
}
