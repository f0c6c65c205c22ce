package com.ralrazo.UI.tools;

import android.view.View;

/** The history panel has slid out: it is hidden, and its controls take taps again for next time. */
class HidePanelRunnable implements Runnable {
    private final UIDivineInputAty activity;

    HidePanelRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.historyPanel.setVisibility(View.GONE);
        activity.setInputEnabled(true);
    }
}
