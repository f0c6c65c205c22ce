package com.ralrazo.UI.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The header behind a PullShowListView. Its content moves up by at most the distance set, and
 * goes back down when expanded.
 */
class HeaderView extends FrameLayout {

	private static final int ANIM_DURATION = 300;

	private int distance;

	HeaderView(Context context) {
		super(context);
	}

	void addContent(View view, ViewGroup.LayoutParams params) {
		addView(view, params);
	}

	void setMinHeight(int minHeight) {
		setMinimumHeight(minHeight);
	}

	void setDistance(int distance) {
		this.distance = distance;
	}

	/** Moves the content up by dy px (down for a negative dy), within 0 and -distance. */
	void moveBy(int dy) {
		setContentY(getContentY() - dy);
	}

	/** Keeps the content in range while the list column animates. */
	void onListScroll(int y) {
		setContentY(getContentY());
	}

	void expand() {
		animateTo(0);
	}

	void collapse() {
		animateTo(-distance);
	}

	private float getContentY() {
		return getChildCount() > 0 ? getChildAt(0).getTranslationY() : 0;
	}

	private void setContentY(float y) {
		float clamped = Math.max(-distance, Math.min(0, y));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(clamped);
		}
	}

	private void animateTo(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).animate().translationY(y).setDuration(ANIM_DURATION);
		}
	}
}
