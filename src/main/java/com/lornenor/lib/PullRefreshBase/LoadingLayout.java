package com.lornenor.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;

/**
 * Header or footer of a PullRefreshBase. Its content comes from createLoadingView and carries the
 * id pull_refresh_loadinglayout_content; its look follows the state through the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final View container;
    private State curState = State.NONE;
    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = createLoadingView(context, attrs);
        container.setId(R.id.pull_refresh_loadinglayout_content);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the content when the layout is scrolled into use, and collapses it (GONE, so it takes
     * no height) when it is not.
     */
    public void applyScroll(boolean doScroll) {
        container.setVisibility(doScroll ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when the state is unchanged, so each hook runs once per change.
     */
    public void setState(State state) {
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    public State getState() {
        return curState;
    }

    public State getPreState() {
        return preState;
    }

    /**
     * Height of the content, measured when it has not been laid out yet.
     */
    public int getContentSize() {
        if (container.getVisibility() == View.GONE) {
            return 0;
        }
        if (container.getHeight() > 0) {
            return container.getHeight();
        }
        container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return container.getMeasuredHeight();
    }

    public void setLastUpdatedLabel(CharSequence label) {
    }

    public void setIconVisibility(boolean visible) {
    }

    public void onStateChanged(State state, State previousState) {
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            case NetWorkError:
                onNetWorkError();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    protected void onNetWorkError() {
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
