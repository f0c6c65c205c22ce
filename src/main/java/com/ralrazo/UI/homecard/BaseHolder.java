/*
 * Base for home-card holders: keeps the given view and takes its Context from it for subclasses.
 */
package com.ralrazo.UI.homecard;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<T> {
    protected View itemView;
    protected Context context;

    public BaseHolder(View view) {
        itemView = view;
        context = itemView.getContext();
    }
}
