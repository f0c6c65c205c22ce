/*
 * Every state change goes through show or hide, which also set errorShown; that flag is what lets
 * the message's click listener call onRetry, so taps on the empty text do nothing. The view starts
 * hidden. onRetry by itself leaves the error panel as it is; the listener has to call showLoading
 * or another state method to change it.
 */
package com.dalneno.health.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading / empty / error panel laid over a health list. A tap on the error text asks the
 * listener to retry.
 */
public class LoadStateView extends FrameLayout {

    public interface OnFaildRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnFaildRetryListener listener;
    private boolean errorShown;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff666666);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorShown && listener != null) {
                    listener.onRetry();
                }
            }
        });
        hide();
    }

    public void setOnFaildRetryListener(OnFaildRetryListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(true, null, false);
    }

    /**
     * Same as hide, so it also clears errorShown.
     */
    public void hideLoading() {
        hide();
    }

    public void hide() {
        errorShown = false;
        setVisibility(GONE);
    }

    public void showEmpty() {
        show(false, "暂无数据", false);
    }

    public void showError(String error) {
        // Example: showError(null) or showError("") shows "加载失败\n点击重试"; any other text gets the
        // same second line appended.
        show(false, (TextUtils.isEmpty(error) ? "加载失败" : error) + "\n点击重试", true);
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    /**
     * Holds the last shown text even while the view is hidden; after showLoading it is empty.
     */
    public CharSequence getMessage() {
        return messageView.getText();
    }

    private void show(boolean loading, String message, boolean error) {
        errorShown = error;
        // The spinner shows only while loading and the message only otherwise, so the two are
        // never visible together.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }
}
