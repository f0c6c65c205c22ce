package com.ralrazo.UI.tools;

import android.view.View;

/** The birth popup's cancel in the name editor: closes it and keeps the birth as it was. */
class DateCancelListener implements View.OnClickListener {
    private final NameEditFragment fragment;

    DateCancelListener(NameEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.datePopup.dismiss();
    }
}
