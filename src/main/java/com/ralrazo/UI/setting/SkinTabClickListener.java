package com.ralrazo.UI.setting;

import android.view.animation.Animation;

/** Shows a tab's panel of the widget skin screen once its indicator has moved under the tab. */
class SkinTabClickListener implements Animation.AnimationListener {
	private final UIPandaWidgetSkinMgrAty activity;
	private final int tab;

	SkinTabClickListener(UIPandaWidgetSkinMgrAty activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.switchTab(tab);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
