/*
 * Adds a rubber-band effect to a ScrollView. When content is at the top and the finger drags down,
 * or at the bottom and it drags up, the first child is moved by hand through layout calls instead
 * of scrolling. On release, springBack animates the child toward the bounds recorded before the
 * first displacement and lays it back there. originalRect is the state shared across these steps;
 * while it is empty, the child has not been displaced.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
	private View child;
	/**
	 * Holds the child's bounds from before the current pull. An empty rectangle means no pull is
	 * in progress.
	 */
	private Rect originalRect = new Rect();
	private float lastY;
	private boolean pullingDown = false;
	private boolean pullingUp = false;
	private int childTop;
	private int childBottom;

	public ElasticScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	public ElasticScrollView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setVerticalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		Log.d("debug", "getChildCount=" + this.getChildCount());
		if (this.getChildCount() > 0) {
			child = this.getChildAt(0);
			childTop = child.getTop();
			childBottom = child.getBottom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The child's top and bottom are re-read on every event, so after a displacement each move
		// starts from the already moved position and the offset accumulates.
		if (this.getChildCount() > 0) {
			child = this.getChildAt(0);
			childTop = child.getTop();
			childBottom = child.getBottom();
		}
		if (child == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pullingDown = false;
			pullingUp = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!originalRect.isEmpty()) {
				springBack();
			}
			pullingDown = false;
			pullingUp = false;
			lastY = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			int deta = (int) (y - lastY);
			// A lastY of 0 means no previous sample, since ACTION_UP resets it. This move only
			// records the position and consumes the event.
			if (lastY == 0) {
				Log.d("debug", "lasty=0");
				lastY = y;
				return true;
			} else {
				lastY = y;
			}
			// Once a pull has started, every later move shifts the child in either direction until
			// the finger lifts.
			if (pullingDown || pullingUp) {
				this.moveChild(deta);
				return true;
			}
			// A scrollY of 0 means the content is at its top. The second test detects the bottom,
			// where the visible area reaches the end of the scroll range.
			if (getScrollY() == 0 && deta > 0) {
				pullingDown = true;
				Log.d("debug", "move up");
				this.moveChild(deta);
				return true;
			} else if (getScrollY() + this.getHeight() >= this
					.computeVerticalScrollRange() && deta < 0) {
				pullingUp = true;
				this.moveChild(deta);
				return true;
			}
		}
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * The first displacement of a pull records the child's bounds so springBack can restore them.
	 */
	private void moveChild(int deta) {
		if (originalRect.isEmpty()) {
			originalRect.set(child.getLeft(), childTop, child.getRight(),
					childBottom);
		}

		// The child moves by half the finger's travel: a 40px drag between events shifts it 20px.
		child.layout(child.getLeft(), childTop + deta / 2, child.getRight(),
				childBottom + deta / 2);
	}

	/**
	 * Plays a decelerating 500ms translation, immediately lays the child back at the recorded
	 * bounds, then clears the record so the next pull captures fresh bounds.
	 */
	public void springBack() {
		TranslateAnimation tran = new TranslateAnimation(0, 0, child.getTop(),
				originalRect.top);
		tran.setInterpolator(new DecelerateInterpolator());
		tran.setDuration(500);
		child.startAnimation(tran);
		child.layout(originalRect.left, originalRect.top, originalRect.right,
				originalRect.bottom);
		originalRect.setEmpty();
	}

}
