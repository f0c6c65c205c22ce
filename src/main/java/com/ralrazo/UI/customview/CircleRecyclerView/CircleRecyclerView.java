package com.ralrazo.UI.customview.CircleRecyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal carousel: with center force the item nearest the middle settles there after a
 * fling; a view mode reshapes each item by its distance from the middle while it scrolls.
 */
public class CircleRecyclerView extends RecyclerView {

	/** Reshapes one item by its place in the carousel. */
	public interface ViewMode {
		void applyToView(View item, RecyclerView parent);
	}

	private LinearSnapHelper snapHelper;
	private ViewMode viewMode;
	private boolean needLoop = false;

	public CircleRecyclerView(Context context) {
		this(context, null);
	}

	public CircleRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedCenterForce(boolean needCenterForce) {
		if (needCenterForce && snapHelper == null) {
			snapHelper = new LinearSnapHelper();
			snapHelper.attachToRecyclerView(this);
		} else if (!needCenterForce && snapHelper != null) {
			snapHelper.attachToRecyclerView(null);
			snapHelper = null;
		}
	}

	/** Whether scrolling past the last item comes round to the first; the adapter decides the count. */
	public void setNeedLoop(boolean needLoop) {
		this.needLoop = needLoop;
	}

	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
		applyViewMode();
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		applyViewMode();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		applyViewMode();
	}

	private void applyViewMode() {
		if (viewMode != null) {
			for (int i = 0; i < getChildCount(); i++) {
				viewMode.applyToView(getChildAt(i), this);
			}
		}
	}
}
