package com.ralrazo.UI.tools;

import android.view.View;

/** A tap on the first-visit tips removes them. */
class OverlayClickListener implements View.OnClickListener {
    private final UIDivineInputAty activity;

    OverlayClickListener(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeOverlay(v);
    }
}
