// Stand-in for SmartRefreshLayout's InternalClassics: the base of the classic text-and-arrow header and footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class InternalClassics extends RelativeLayout implements RefreshInternal {
    /** The arrow beside the title; it turns with the pull. */
    protected ImageView E;
    protected ProgressBar progressView;
    protected TextView titleView;
    /** The column that holds the title and any line under it. */
    protected LinearLayout textColumn;

    public InternalClassics(Context context) {
        this(context, null);
    }

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);
        setMinimumHeight(dp(60));

        textColumn = new LinearLayout(context);
        textColumn.setId(generateViewId());
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xff666666);
        textColumn.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        columnParams.addRule(CENTER_IN_PARENT);
        addView(textColumn, columnParams);

        E = new ImageView(context);
        // A system drawable stands in here for the arrow the real class draws itself.
        E.setImageResource(android.R.drawable.arrow_down_float);
        LayoutParams arrowParams = new LayoutParams(dp(20), dp(20));
        arrowParams.addRule(CENTER_VERTICAL);
        arrowParams.addRule(LEFT_OF, textColumn.getId());
        arrowParams.rightMargin = dp(20);
        addView(E, arrowParams);

        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(arrowParams));
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets the colour of the texts. */
    public InternalClassics c(int color) {
        // Only the title changes colour here, while the real class also tints the arrow and
        // progress.
        titleView.setTextColor(color);
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.a;
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        a(refreshLayout, oldState, newState);
    }

    /** Shows the arrow (turned up or down) or the spinning progress. */
    protected void showArrow(boolean visible, boolean up) {
        E.setVisibility(visible ? VISIBLE : GONE);
        // The arrow turns at once here; the real header animates its rotation.
        E.setRotation(up ? 180 : 0);
        progressView.setVisibility(visible ? GONE : VISIBLE);
    }
}
