package com.ralrazo.UI.tools;

import android.view.MotionEvent;
import android.view.View;

/** Gives a touched mall view the focus, so its text fields take the keyboard. */
class MallTouchListener implements View.OnTouchListener {
    private final UIHLiMallAty activity;

    MallTouchListener(UIHLiMallAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
