/*
 * Builds the load-more footer in code: a centred horizontal row, padded 12dp, holding a 20dp gray
 * progress wheel and a 14sp hint text. CustomLoadingLayout drives both through the two getters,
 * spinning the wheel only in REFRESHING and setting the hint by state. Each constructor sets RESET
 * after the base constructor has called createLoadingView, so the hint shows its text at once.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.lib.PullRefreshBase.CustomLoadingLayout;
import com.lornenor.lib.PullRefreshBase.ILoadingLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Load-more footer: a progress wheel that spins while loading, beside the hint text.
 */
public class DefaultFooterLoadingLayout extends CustomLoadingLayout {

    /**
     * Assigned inside createLoadingView, which runs during the superclass constructor. Giving
     * these fields an initializer would overwrite those views once that constructor returns.
     */
    private ProgressWheel progressBar;
    private TextView hintView;

    public DefaultFooterLoadingLayout(Context context) {
        super(context);
        // The base state starts as NONE, so RESET is a real change: the hooks run, the hint gets
        // its first text and the wheel stays hidden.
        setState(ILoadingLayout.State.RESET);
    }

    public DefaultFooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(ILoadingLayout.State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        // The int cast truncates: at density 2.0 the padding is 24px, and at density 1.33 it is
        // 15.96, so 15px.
        int pad = (int) (12 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);

        progressBar = new ProgressWheel(context);
        progressBar.setBarColor(Color.GRAY);
        progressBar.setBarWidth((int) (2 * density));
        progressBar.setCircleRadius((int) (9 * density));
        // Hidden until the state becomes REFRESHING, when CustomLoadingLayout shows it and starts
        // it spinning.
        progressBar.setVisibility(View.GONE);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // Leaves an 8dp gap between the wheel and the hint text.
        lp.rightMargin = (int) (8 * density);
        content.addView(progressBar, lp);

        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.addView(hintView);
        return content;
    }

    @Override
    public TextView getHintTextView() {
        return hintView;
    }

    @Override
    public ProgressWheel getProgressBar() {
        return progressBar;
    }
}
