// Stand-in for the PinterestLikeAdapterView library's PLA_AdapterView: a list view whose item clicks report the
// item's index in the adapter.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public abstract class PLA_AdapterView<T extends Adapter> extends ListView {
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Reports a click on the item at position of the adapter. */
    protected boolean performItemClick(View view, int position, long id, Adapter adapter) {
        if (itemClickListener == null) {
            return false;
        }
        itemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
