/*
 * Base presenter bound to its view at construction; the constructor calls view.setPresenter(this),
 * so the view must be non-null.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

public abstract class AbstractPresenter<View extends BaseView> implements BasePresenter {
    private View view;

    public View getView() {
        return view;
    }

    public AbstractPresenter(View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    public Activity getActivity() {
        return view != null ? view.getActivity() : null;
    }
}
