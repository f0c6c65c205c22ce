package com.ralrazo.UI.tools;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a row of the noun list chooses that noun. */
class NounItemClickListener implements AdapterView.OnItemClickListener {
    private final UIYuJiNounSelectAty activity;

    NounItemClickListener(UIYuJiNounSelectAty activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null) {
            activity.selectedNoun = item.toString();
        }
    }
}
