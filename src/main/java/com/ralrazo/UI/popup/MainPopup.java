package com.ralrazo.UI.popup;

import android.widget.PopupWindow;

/**
 * The pop-up window shown over the main screen, one at a time. The main screen closes it when the
 * system asks to close dialogs (home key, recent apps).
 */
public class MainPopup {
    private static final MainPopup instance = new MainPopup();

    private PopupWindow window;

    public static MainPopup getInstance() {
        return instance;
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
