package com.ralrazo.UI.tips;

import android.view.View;

import com.ralrazo.R;

/**
 * The buttons of UIPopTipsManagerAty: close saves the page shown and leaves, reset switches the
 * page's tips back on, and the two arrows step to the previous and next group.
 */
class ManagerClickListener implements View.OnClickListener {
	private final UIPopTipsManagerAty activity;

	ManagerClickListener(UIPopTipsManagerAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int current = activity.pager.getCurrentItem();
		switch (v.getId()) {
		case R.id.close:
			if (current < activity.pageAdapters.size()) {
				((TipsPagerAdapter) activity.pageAdapters.get(current)).saveConfig(true);
			}
			activity.finish();
			break;
		case R.id.pop_tips_reset_but:
			if (current < activity.pageAdapters.size()) {
				((TipsPagerAdapter) activity.pageAdapters.get(current)).reset();
				activity.hasChanged = true;
			}
			break;
		case R.id.first:
			if (current > 0) {
				activity.pager.setCurrentItem(current - 1);
			}
			break;
		case R.id.second:
			if (current + 1 < activity.pageAdapters.size()) {
				activity.pager.setCurrentItem(current + 1);
			}
			break;
		default:
			break;
		}
	}
}
