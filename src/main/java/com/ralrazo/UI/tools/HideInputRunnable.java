package com.ralrazo.UI.tools;

import android.view.View;

/** Hides the input panel of the divination screen. */
class HideInputRunnable implements Runnable {
    private final UIDivineInputAty activity;

    HideInputRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputPanel.setVisibility(View.GONE);
    }
}
