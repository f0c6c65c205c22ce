/*
 * A plain Dialog built with a given theme; it adds nothing of its own.
 */
package com.dalneno.corelib.widget;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }
}
