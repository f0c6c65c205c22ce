// Stand-in for the launcher's theme library (com.nd.hilauncherdev.lib.theme), which no registry
// serves: keeps the request of the screen that shows the theme panels. The launcher's theme
// market is not available here, so no theme is ever offered or applied.
package com.nd.hilauncherdev.lib.theme;

import android.content.Context;

public class ThemeManager {
    private static ThemeRequest request;

    public static void init(Context context, ThemeRequest themeRequest) {
        request = themeRequest;
    }

    public static ThemeRequest getRequest() {
        return request;
    }
}
