package com.lornenor.lib.PullRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Loading layout with a hint text and a progress wheel (either may be null): the wheel spins
 * only while refreshing, and the hint tells the state.
 */
public abstract class CustomLoadingLayout extends LoadingLayout {

    public CustomLoadingLayout(Context context) {
        super(context);
    }

    public CustomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract TextView getHintTextView();

    public abstract ProgressWheel getProgressBar();

    /**
     * Hint for a state, or null to keep the current text.
     */
    protected CharSequence getHintText(State state) {
        switch (state) {
            case RESET:
            case PULL_TO_REFRESH:
                return "上拉加载更多";
            case RELEASE_TO_REFRESH:
                return "松开加载更多";
            case REFRESHING:
                return "正在加载…";
            case NO_MORE_DATA:
                return "没有更多了";
            case NetWorkError:
                return "网络异常，请检查网络";
            default:
                return null;
        }
    }

    @Override
    public void onStateChanged(State state, State previousState) {
        ProgressWheel progress = getProgressBar();
        if (progress != null) {
            if (state == State.REFRESHING) {
                progress.setVisibility(View.VISIBLE);
                progress.spin();
            } else {
                progress.stopSpinning();
                progress.setVisibility(View.GONE);
            }
        }
        TextView hint = getHintTextView();
        CharSequence text = getHintText(state);
        if (hint != null && text != null) {
            hint.setText(text);
        }
        super.onStateChanged(state, previousState);
    }
}
