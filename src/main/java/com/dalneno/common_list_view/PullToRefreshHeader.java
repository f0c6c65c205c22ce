/*
 * Inflates a header with an arrow, a spinner, hint text and last-update text, and implements the
 * LoadStateListener callbacks by toggling which of these are visible and rotating the arrow. Both
 * constructors call initView, so the views and the two reusable rotate animations exist before any
 * callback runs. showEnd and showError both stamp the current time on the last-update line.
 */
package com.dalneno.common_list_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshHeader extends PullToRefreshAbsHeader {

	protected LinearLayout headerView = null;
	
	protected ImageView arrowImage = null;
	
	protected TextView tipsText = null;
	
	protected TextView lastUpdatedText = null;
	
	protected ProgressBar progressBar = null;
	
	protected RotateAnimation rotateUpAnimation = null; // 箭头向上
	
	protected RotateAnimation rotateDownAnimation = null;  // 箭头向下
	
	public int getLayoutId() {
		return R.layout.market_overefresh_head;
	}
	
	/**
	 * Colour int 0 is fully transparent, so whatever is behind the header shows through.
	 */
	public int getBackgroundColor() {
		return 0;
	}
	
	/**
	 * initView runs after the base constructor has stored context, which the inflation needs.
	 */
	public PullToRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PullToRefreshHeader(Context context) {
		super(context);
		initView();
	}
	
	public void initView() {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
		setBackgroundColor(getBackgroundColor());
		addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		arrowImage = (ImageView) headerView.findViewById(R.id.market_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.market_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.market_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.market_lastUpdatedTextView);
		// Both turns pivot at the arrow's centre. Because fillAfter holds the final angle, the
		// arrow stays at -180 degrees after the 250 ms turn until rotateDownAnimation (200 ms)
		// returns it to 0 or clearAnimation resets it.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
	}
	
	@Override
	public void showReleaseToRefresh() {
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsText.setVisibility(View.VISIBLE);
		lastUpdatedText.setVisibility(View.VISIBLE);
		// Clearing first makes the up-turn always start at 0 degrees, even if a down-turn was
		// still running.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
		tipsText.setText(R.string.market_overefresh_releasetorefresh);
	}

	@Override
	public void showPullToRefresh(boolean fromRelease) {
		progressBar.setVisibility(View.GONE);
		tipsText.setVisibility(View.VISIBLE);
		lastUpdatedText.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.VISIBLE);
		tipsText.setText(R.string.market_overefresh_pulltorefresh);
		// Only when fromRelease is true does the arrow animate back down.
		if(fromRelease == true){
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateDownAnimation);
		}
	}

	@Override
	public void showRefreshing() {
		headerView.setPadding(0, 0, 0, 0);
		progressBar.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		// GONE takes the arrow out of layout while the progress bar shows. showReleaseToRefresh
		// and showPullToRefresh make it visible again.
		arrowImage.setVisibility(View.GONE);
		tipsText.setText(R.string.market_overefresh_loading);
		lastUpdatedText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showIdle() {
		progressBar.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		// Resetting the image and clearing any held rotation return the arrow to its unrotated
		// pose, and the hint goes back to the pull text.
		arrowImage.setImageResource(R.drawable.ic_pull_refresh_down);
		tipsText.setText(R.string.market_overefresh_pulltorefresh);
		lastUpdatedText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showEnd() {
		// Appends the current month, day, 24-hour hour and minute, with no year, after the update
		// label. showError does the same, so the line also changes on failure.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");		
		String str = format.format(new Date());
		lastUpdatedText.setText(context.getString(R.string.market_overefresh_update) + str);
	}
	
	@Override
	public void showError() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");		
		String str = format.format(new Date());
		lastUpdatedText.setText(context.getString(R.string.market_overefresh_update) + str);
	}
	
}
