package com.ralrazo.UI.tools;

import android.view.View;

/** The confirm button of the noun list: searches the days of the chosen noun, once one is chosen. */
class ConfirmClickListener implements View.OnClickListener {
    private final UIYuJiNounSelectAty activity;

    ConfirmClickListener(UIYuJiNounSelectAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedNoun != null) {
            activity.openResult();
        }
    }
}
