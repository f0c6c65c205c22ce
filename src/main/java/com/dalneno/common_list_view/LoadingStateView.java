/*
 * A clickable frame for a page's loading or failure state; each tap calls the refresh listener if
 * one is set.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Loading / failure area of a content page. A tap asks the listener to load again.
 */
public class LoadingStateView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;

    public LoadingStateView(Context context) {
        this(context, null);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is read at tap time, so it can be set or replaced (null clears it) at any
        // point.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListening(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
