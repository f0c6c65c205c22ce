package com.ralrazo.UI.huangli.popup;

import android.widget.PopupWindow;

/**
 * The pop-up window of the almanac tab, one at a time. The main screen closes it when the system
 * asks to close dialogs (home key, recent apps) and on exit.
 */
public class AlmanacPopup {
    private static final AlmanacPopup instance = new AlmanacPopup();

    private PopupWindow window;

    public static AlmanacPopup getInstance() {
        return instance;
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
