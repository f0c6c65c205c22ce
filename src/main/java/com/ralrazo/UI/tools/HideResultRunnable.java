package com.ralrazo.UI.tools;

import android.view.View;

/** Hides the result text beside the divination button. */
class HideResultRunnable implements Runnable {
    private final UIDivineInputAty activity;

    HideResultRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resultText.setVisibility(View.GONE);
    }
}
