package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The detail page's list, which scrolls a row to a given distance below its top at once.
 */
public class HackListView extends ListView {

    public HackListView(Context context) {
        super(context);
    }

    public HackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void scrollToPositionFromTop(int position, int offset) {
        setSelectionFromTop(position, offset);
    }
}
