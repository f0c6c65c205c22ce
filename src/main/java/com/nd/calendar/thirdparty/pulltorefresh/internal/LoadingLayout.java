package com.nd.calendar.thirdparty.pulltorefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.calendar.thirdparty.pulltorefresh.ILoadingLayout;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;

/**
 * The pull indicator above (header) or below (footer) the content: a line of text that tells to
 * pull, to let go or that the refresh runs, with a spinner while it runs.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final TextView label;
    private final ProgressBar progress;
    private final LinearLayout inner;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullLabel = "上拉加载";
        }
        inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        inner.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        inner.addView(progress);
        label = new TextView(context);
        label.setText(pullLabel);
        label.setPadding(pad, 0, 0, 0);
        inner.addView(label);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The height the indicator needs. */
    public int getContentSize() {
        if (inner.getHeight() == 0) {
            inner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return inner.getMeasuredHeight();
        }
        return inner.getHeight();
    }

    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        label.setText(refreshingLabel);
        progress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        label.setText(pullLabel);
        progress.setVisibility(View.GONE);
    }

    /** Hides the texts while the layout stays in place (another indicator shows the refresh). */
    public void hideAllViews() {
        inner.setVisibility(View.INVISIBLE);
    }

    public void showInvisibleViews() {
        inner.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
        label.setText(text);
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }
}
