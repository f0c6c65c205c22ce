// Stand-in for the launcher's theme library (com.nd.hilauncherdev.lib.theme), which no registry
// serves: told when the user applies a theme from the panels.
package com.nd.hilauncherdev.lib.theme;

import android.content.Context;

public interface ThemeChangeListener {
    void onThemeChange(Context context, int tag, String pkgName);
}
