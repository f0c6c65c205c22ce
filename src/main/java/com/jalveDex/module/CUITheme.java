/*
 * Declares theme lookup by key, typed to a ThemeItem subtype, and a refresh.
 */
package com.jalveDex.module;

import com.jalveDex.theme.ThemeItem;

public interface CUITheme {
    <T extends ThemeItem> T getThemeItem(String key);

    void refreshTheme();
}
