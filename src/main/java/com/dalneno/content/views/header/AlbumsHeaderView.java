package com.dalneno.content.views.header;

import android.content.Context;
import android.widget.TextView;

/**
 * Header of the more-albums list: a line naming the list.
 */
public class AlbumsHeaderView extends TextView {

    public AlbumsHeaderView(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText("精选专辑");
    }
}
