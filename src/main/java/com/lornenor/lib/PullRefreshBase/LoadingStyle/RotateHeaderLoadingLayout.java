/*
 * Builds the pull-down header in code: a 28dp icon beside a column holding a 14sp hint line and a
 * 12sp last-updated line. The last-updated line stays hidden until a non-empty label arrives. On
 * each state change, onStateChanged first stops any spin and sets the icon's visibility, then the
 * base class dispatches to the on* hooks, which set the rotation and hint. RELEASE_TO_REFRESH
 * turns the icon over by 180 degrees. REFRESHING starts an endless linear spin of 800 ms per turn
 * around the icon's centre. setIconVisibility can hide the icon in every state except REFRESHING.
 * NO_MORE_DATA has no hook here, so in that state only the icon is updated.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.ralrazo.UI.R;

/**
 * Pull-down header: an icon (id pull_refresh_header_arrow) that turns over when a release will
 * refresh and spins while refreshing, a hint line and a last-updated line.
 */
public class RotateHeaderLoadingLayout extends LoadingLayout {

    /**
     * Assigned in createLoadingView during the superclass constructor, so these fields must stay
     * without initializers or those views would be overwritten.
     */
    private ImageView arrowImageView;
    private TextView hintTextView;
    private TextView timeTextView;
    private RotateAnimation spinAnimation;
    /**
     * The caller's wish, kept apart from the view's own visibility so showIcon can combine it with
     * the refreshing state.
     */
    private boolean iconVisible = true;

    public RotateHeaderLoadingLayout(Context context) {
        super(context);
    }

    public RotateHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        int pad = dp(context, 12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);

        arrowImageView = new ImageView(context);
        arrowImageView.setId(R.id.pull_refresh_header_arrow);
        arrowImageView.setImageResource(android.R.drawable.ic_popup_sync);
        int size = dp(context, 28);
        content.addView(arrowImageView, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, 0, 0, 0);
        hintTextView = new TextView(context);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // No state is set in the constructors, so this text shows until the first state change.
        hintTextView.setText("下拉刷新");
        timeTextView = new TextView(context);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Stays hidden until setLastUpdatedLabel receives a non-empty label.
        timeTextView.setVisibility(View.GONE);
        texts.addView(hintTextView);
        texts.addView(timeTextView);
        content.addView(texts);

        // Pivots at 0.5 relative to the view itself, so the icon turns about its centre.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        return content;
    }

    private static int dp(Context context, float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 12dp at density 1.33 is 15.96 +
        // 0.5, so 16px, where the footer's truncation gives 15px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An empty label hides the last-updated line.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // TextUtils.isEmpty treats null as empty too, so a null label also hides the line.
        timeTextView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        timeTextView.setText(label);
    }

    /**
     * With the icon hidden, it still shows (spinning) while refreshing.
     */
    @Override
    public void setIconVisibility(boolean visible) {
        iconVisible = visible;
        // Applies the new setting at once, using the current state.
        showIcon(getState() == State.REFRESHING);
    }

    private void showIcon(boolean refreshing) {
        // INVISIBLE rather than GONE, so the text column keeps its position when the icon is
        // hidden.
        arrowImageView.setVisibility(iconVisible || refreshing ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStateChanged(State state, State previousState) {
        // Stops a spin left over from REFRESHING. This must come before super, or onRefreshing's
        // new animation would be cleared right after it starts.
        arrowImageView.clearAnimation();
        // Forces the icon visible while refreshing, even when the caller has hidden it.
        showIcon(state == State.REFRESHING);
        super.onStateChanged(state, previousState);
    }

    @Override
    protected void onReset() {
        arrowImageView.setRotation(0);
        hintTextView.setText("下拉刷新");
    }

    @Override
    protected void onPullToRefresh() {
        arrowImageView.setRotation(0);
        hintTextView.setText("下拉刷新");
    }

    @Override
    protected void onReleaseToRefresh() {
        // Turns the icon over to show that letting go will refresh. The other hooks set it back to
        // 0.
        arrowImageView.setRotation(180);
        hintTextView.setText("松开刷新");
    }

    @Override
    protected void onRefreshing() {
        // Starts the spin from upright, whatever rotation RELEASE_TO_REFRESH left behind.
        arrowImageView.setRotation(0);
        arrowImageView.startAnimation(spinAnimation);
        hintTextView.setText("正在刷新…");
    }

    @Override
    protected void onNetWorkError() {
        // Only the hint changes here; the icon keeps the rotation and visibility it already had.
        hintTextView.setText("网络异常，请检查网络");
    }
}
