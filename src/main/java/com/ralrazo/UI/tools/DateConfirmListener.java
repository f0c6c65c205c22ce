package com.ralrazo.UI.tools;

import android.view.View;

/** The birth popup's confirm in the name editor: the date and hour chosen become the birth shown. */
class DateConfirmListener implements View.OnClickListener {
    private final NameEditFragment fragment;

    DateConfirmListener(NameEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showBirth(fragment.datePopup.getDate());
        fragment.datePopup.dismiss();
    }
}
