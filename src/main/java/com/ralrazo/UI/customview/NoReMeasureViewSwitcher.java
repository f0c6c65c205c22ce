/*
 * A ViewSwitcher that, right after showNext or showPrevious, answers layout requests by
 * remeasuring and laying itself out again with the last stored specs and bounds, instead of
 * passing the request up to its parents. onMeasure and onLayout record those values. needsRelayout
 * routes requestLayout to relayoutWithoutMeasure, and layoutCount clears the flag after the second
 * such call.
 */
package com.ralrazo.UI.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

/**
 * 重写ViewSwither的触发重设置布局的方法来工重设页面，来提高执行工作的速度。
 *
 */
public class NoReMeasureViewSwitcher extends ViewSwitcher {
	public boolean needsRelayout = false;
	private int measuredWidth;
	private int measuredHeight;
	private int layoutLeft;
	private int layoutTop;
	private int layoutRight;
	private int layoutBottom;
	private int layoutCount = 0;

	public NoReMeasureViewSwitcher(Context context) {
		super(context);
	}

	public NoReMeasureViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		layoutLeft = left;
		layoutTop = top;
		layoutRight = right;
		layoutBottom = bottom;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These fields hold the raw measure specs rather than measured sizes, so
		// relayoutWithoutMeasure can replay them unchanged.
		measuredWidth = widthMeasureSpec;
		measuredHeight = heightMeasureSpec;
	}

	@Override
	public void requestLayout() {
		if (needsRelayout) {
			relayoutWithoutMeasure();
		} else {
			super.requestLayout();
		}
	}

	@SuppressLint("WrongCall")
	protected void relayoutWithoutMeasure() {
		super.onMeasure(measuredWidth, measuredHeight);
		super.onLayout(false, layoutLeft, layoutTop, layoutRight, layoutBottom);
		invalidate();
		// showNext and showPrevious reset layoutCount to 0. The call made at count 0 keeps the
		// flag and the call at count 1 clears it, so exactly two requests bypass the parent.
		if (layoutCount == 1) {
			needsRelayout = false;
		}
		layoutCount++;
	}

	@Override
	public void showNext() {
		needsRelayout = true;
		layoutCount = 0;
		
		super.showNext();
	}

	@Override
	public void showPrevious() {
		needsRelayout = true;
		layoutCount = 0;
		super.showPrevious();
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// Leaves needsRelayout untouched, so layout requests triggered from here take the normal
		// path.
		super.setDisplayedChild(whichChild);
	}
	
	
}
