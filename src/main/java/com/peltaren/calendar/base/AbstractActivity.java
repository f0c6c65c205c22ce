/*
 * Base activity that owns one presenter and ties it to the activity lifecycle. setPresenter adds
 * the presenter as a lifecycle observer, and onDestroy removes it after the superclass has handled
 * destruction.
 */
package com.peltaren.calendar.base;

import android.app.Activity;

import com.jalveDex.base.UICommonBaseActivity;

public abstract class AbstractActivity<Presenter extends BasePresenter> extends UICommonBaseActivity implements BaseView<Presenter> {
    private Presenter presenter;

    public AbstractActivity() {
    }

    public AbstractActivity(boolean showIntentTitle) {
        super(showIntentTitle);
    }

    public AbstractActivity(String customFragmentClass) {
        super(customFragmentClass);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Setting null clears the field without touching observers; a non-null presenter receives
        // lifecycle events from this point on.
        this.presenter = presenter;
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    public Presenter getPresenter() {
        return presenter;
    }
}
