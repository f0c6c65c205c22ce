package com.ralrazo.UI.tools;

import android.view.View;

/** A tap on the first-use guide of the name test removes it. */
class FirstUseClickListener implements View.OnClickListener {
    private final UINameTestAty activity;

    FirstUseClickListener(UINameTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeGuide(v);
    }
}
