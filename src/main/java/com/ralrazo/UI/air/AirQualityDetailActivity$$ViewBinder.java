/*
 * Wires AirQualityDetailActivity's views and click handlers to its layout, and later undoes that
 * wiring. bind creates an InnerUnbinder. Its constructor looks up each required view in source,
 * writes it into the activity's package-private fields, and attaches debounced click listeners to
 * the share and back buttons. unbind clears those fields and removes the listeners, and it may be
 * called only once per bind.
 */
package com.ralrazo.UI.air;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;
import com.ralrazo.UI.air.view.AirQualityIndicatorItemView;
import com.ralrazo.thidparty.progressbar.CircleProgressBar;

public class AirQualityDetailActivity$$ViewBinder<T extends com.ralrazo.UI.air
        .AirQualityDetailActivity> implements
		ViewBinder<T> {
	/**
	 * Every lookup runs eagerly in the InnerUnbinder constructor. A missing or wrongly typed view
	 * therefore fails here, at bind time, rather than later inside the activity.
	 */
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends com.ralrazo.UI.air
            .AirQualityDetailActivity> implements Unbinder {
		/**
		 * Held so unbind can clear the target's fields. It is set to null at the end of unbind,
		 * which marks the bindings as cleared.
		 */
		protected T activity;

		/**
		 * The two button views are kept only so unbind can remove their click listeners.
		 */
		private View backView;

		private View shareView;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			activity = target;

			// Each quoted string only names the field or method in the error raised when a
			// required view is absent from the layout.
			target.cityNameView = finder.findRequiredViewAsType(source,R.id.tv_city_name,"field 'cityNameView'", TextView.class);
			target.updateTimeView = finder.findRequiredViewAsType(source,R.id.tv_update_time,"field 'updateTimeView'", TextView.class);
			target.aqiProgressBarView = finder.findRequiredViewAsType(source,R.id.cp_aqi,"field 'aqiProgressBarView'", CircleProgressBar.class);
			target.aqiValueView = finder.findRequiredViewAsType(source,R.id.tv_aqi_value,"field 'aqiValueView'", TextView.class);
			target.aqiLevelView = finder.findRequiredViewAsType(source,R.id.tv_aqi_level,"field 'aqiLevelView'", TextView.class);
			target.aqiHintView = finder.findRequiredViewAsType(source,R.id.tv_hint,"field 'aqiHintView'", TextView.class);
			target.dayCardRoot = finder.findRequiredViewAsType(source,R.id.fl_day_card_root,"field 'dayCardRoot'", FrameLayout.class);
			target.card24HoursRoot = finder.findRequiredViewAsType(source,R.id.fl_24_hour_card_root,"field 'card24HoursRoot'", FrameLayout.class);
			target.backgroundView = finder.findRequiredViewAsType(source,R.id.iv_background,"field 'backgroundView'", ImageView.class);
			target.root_layout = finder.findRequiredView(source,R.id.root_layout,"field 'root_layout'");
			target.titleBarRootView = finder.findRequiredView(source,R.id.rlTitle,"field 'titleBarRootView'");
			target.rankDescView = finder.findRequiredViewAsType(source,R.id.tv_rank,"field 'rankDescView'", TextView.class);

			View view;
			// DebouncingOnClickListener drops clicks that arrive while an earlier one is still
			// being handled, so a double tap starts only one share.
			view = finder.findRequiredView(source, R.id.btnShare, "method 'onShare'");
			shareView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
						View v
				) {
					target.onShare();
				}
			});
			view = finder.findRequiredView(source, R.id.btnBack, "method 'onBack'");
			backView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
						View v
				) {
					target.onBack();
				}
			});

			// The order item_0 to item_5 matters because the activity pairs itemViews.get(i) with
			// spaceViews.get(i). Both lists must keep the same index order. The cast throws
			// ClassCastException if the layout puts another view type at one of these ids.
			target.itemViews = Utils.listOf(
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_0, "field 'itemViews'"),
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_1, "field 'itemViews'"),
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_2, "field 'itemViews'"),
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_3, "field 'itemViews'"),
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_4, "field 'itemViews'"),
					(AirQualityIndicatorItemView) finder.findRequiredView(source, R.id.item_5, "field 'itemViews'"));
			target.spaceViews = Utils.listOf(
					finder.findRequiredView(source, R.id.space_0, "field 'spaceViews'"),
					finder.findRequiredView(source, R.id.space_1, "field 'spaceViews'"),
					finder.findRequiredView(source, R.id.space_2, "field 'spaceViews'"),
					finder.findRequiredView(source, R.id.space_3, "field 'spaceViews'"),
					finder.findRequiredView(source, R.id.space_4, "field 'spaceViews'"),
					finder.findRequiredView(source, R.id.space_5, "field 'spaceViews'"));
		}

		@Override
		public void unbind() {
			T target = activity;
			// A second unbind without a new bind reaches this check, because the first unbind set
			// activity to null.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			target.cityNameView = null;
			target.updateTimeView = null;
			target.aqiProgressBarView = null;
			target.aqiValueView = null;
			target.aqiLevelView = null;
			target.aqiHintView = null;
			target.dayCardRoot = null;
			target.card24HoursRoot = null;
			target.backgroundView = null;
			target.root_layout = null;
			target.titleBarRootView = null;
			target.rankDescView = null;
			target.itemViews = null;
			target.spaceViews = null;

			// Removing the listeners releases the buttons' references to the anonymous listeners,
			// which hold the activity.
			shareView.setOnClickListener(null);
			shareView = null;
			backView.setOnClickListener(null);
			backView = null;

			activity = null;
		}
	}
}
