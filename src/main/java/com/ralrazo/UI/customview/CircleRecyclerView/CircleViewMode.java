package com.ralrazo.UI.customview.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Items shrink and fade as they move away from the middle of the carousel: full size in the
 * middle, down to MIN_SCALE at one carousel half-width away.
 */
public class CircleViewMode implements CircleRecyclerView.ViewMode {
	private static final float MIN_SCALE = 0.8f;

	@Override
	public void applyToView(View item, RecyclerView parent) {
		float half = parent.getWidth() / 2f;
		if (half <= 0) {
			return;
		}
		float itemCenter = item.getLeft() + item.getWidth() / 2f;
		float distance = Math.min(1f, Math.abs(itemCenter - half) / half);
		float scale = 1f - (1f - MIN_SCALE) * distance;
		item.setScaleX(scale);
		item.setScaleY(scale);
		item.setAlpha(scale);
	}
}
