/*
 * Gregorian variant of WheelPickerBase that fills its wheels with labelled values: years 1900 to
 * maxYear with 年, months 1 to 12 with 月, and days with 日. None of the year or month wheels loop,
 * while the day wheel loops as the caller chooses. It also restyles each wheel it is given as flat
 * on a white background.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.View;

import com.ralrazo.UI.R;

import thirdParty.WheelView.WheelView;

public class WheelDatePicker extends WheelPickerBase {
	
	public WheelDatePicker(Context context, View parent,
			OnPickerChangeListener listener, int style) {
		super(context, parent, listener, style);
	}

	@Override
	protected void setupYearMonthWheels() {
		final boolean looped = false;
		super.initWheel(yearWheel, "%d年", 1900, maxYear, looped);//level1（年）
		super.initWheel(monthWheel, "%d月", 1, 12, looped);//level2（月）
	}

	@Override
	protected void setupDayWheel(int wheelId, int max, boolean looped) {
		// wheelId is used as the first day value and max as the last.
		super.initWheel(dayWheel, "%d日", wheelId, max, looped);//level3（日）
	}
	
	@Override
	protected void setupYearWheel() {
		super.initWheel(singleYearWheel, "%d年", 1900, maxYear, false);
	}
	
	/**
	 * 给轮子添加样式
	 * @param publicStyle 是否是公历样式
	 */
	@Override
	protected void styleWheel(WheelView wheel, thirdParty.WheelView.b_2 item, boolean publicStyle) {
		wheel.setCenterDrawable(null);
		wheel.setPadVersion(false);
		wheel.set_is_draw_shadow(false);
		// Seven rows are visible, with no center drawable or shadow, before the base class applies
		// item styling.
		wheel.setVisibleItems(7);
		wheel.set_res_id_bg(R.color.white);//滚轮背景颜色
		super.styleWheel(wheel, item, publicStyle);//设置item样式
	}
	

}
