/*
 * Gives each row of a paged PullAdapter list as a single TextView created in code with even
 * padding. That same TextView also serves as the row's holder, so subclasses only set its text in
 * their bind hooks.
 */
package com.dalneno.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.common_list_view.PullAdapter;

/** A paged list whose rows are one padded line of text each, built in code. */
public abstract class TextRowAdapter<B> extends PullAdapter<B, TextView> {

    public TextRowAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected View createView(int position) {
        TextView row = new TextView(context);
        // Converts 12 dp into pixels, truncating; a screen with density 2.0 gets 24 px on each
        // side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    @Override
    protected TextView createHolder(View convertView, int position) {
        // Relies on createView having made the row a TextView; the row view and its holder are the
        // same object.
        return (TextView) convertView;
    }
}
