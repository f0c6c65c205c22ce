/*
 * Base RelativeLayout for views that own a presenter. Every constructor creates the presenter by
 * reflection from the class resolved for the concrete view type. It attaches this view to that
 * presenter and only then calls the subclass's initialize, so initialize can use the presenter.
 * onPause and onResume are forwarded to the presenter when one exists.
 */
package com.dranemex.sdk.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dranemex.sdk.utils.ToastUtils;

public abstract class BasePresenterView<T extends Presenter> extends RelativeLayout implements
        PresenterViewContract {

    private T mPresenter;

    public BasePresenterView(Context context) {
        super(context);
        initConfig(null);
    }

    public BasePresenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initConfig(attrs);
    }

    public BasePresenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(attrs);
    }

    private void initConfig(AttributeSet attrs) {
        // Runs inside the superclass constructor, so field initializers of subclasses have not yet
        // run when createPresenter and initialize execute.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initialize(attrs);
    }

    protected abstract void initialize(AttributeSet attrs);

    /**
     * Detaches the presenter and clears the reference.
     */
    private void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    @SuppressWarnings("unchecked")
    public T createPresenter() {
        // newInstance needs an accessible no-argument constructor; instantiation errors are
        // printed and the method falls through to return null.
        Class presenterClass = PresenterClassResolver.resolvePresenterClass(getClass());
        if (presenterClass != null) {
            try {
                return (T) presenterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public T getPersenter() {
        // Creates a presenter lazily when none is held, but unlike initConfig it does not attach
        // this view to it.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    public void hasMore(boolean isMore) {
        //模板方法
    }

    @Override
    public void loadError(int code, String msg) {
        //模板方法
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onPause() {
        // May be null when no presenter class can be resolved or built, hence the check.
        Presenter p = getPersenter();
        if (p != null) {
            p.onPause();
        }
    }

    public void onResume() {
        Presenter p = getPersenter();
        if (p != null) {
            p.onResume();
        }
    }

    public void showToast(String str) {
        ToastUtils.show(getContext(), str);
    }

    public void showToast(int resId) {
        ToastUtils.show(getContext(), resId);
    }

}
