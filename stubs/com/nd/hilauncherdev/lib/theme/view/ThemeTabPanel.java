// Stand-in for the launcher's theme library (com.nd.hilauncherdev.lib.theme), which no registry
// serves: a panel of the launcher's themes. Without the launcher's theme market it lists none.
package com.nd.hilauncherdev.lib.theme.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ThemeTabPanel extends FrameLayout {
    public ThemeTabPanel(Context context) {
        super(context);
    }

    public void load() {
    }

    public void release() {
        removeAllViews();
    }
}
