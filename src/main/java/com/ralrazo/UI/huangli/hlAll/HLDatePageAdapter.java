/*
 * Feeds a ViewPager with almanac detail pages, where the page position minus CENTER is a day
 * offset from baseDate. Only three HuangLiDetailController objects exist, picked by position % 3.
 * instantiateItem reloads the chosen one with the new date and moves its view into the pager, and
 * destroyItem keeps views. updateScroll copies one page's scroll to the other two, and selectPage
 * leaves only one of them listening for scroll. setBaseDate must be called before pages are
 * created, because computeDate reads it.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.huangli.page_adapter;
import com.nd.calendar.util.CalendarUtils;

/**
 * 黄历宜忌滑动页面
 */
public class HLDatePageAdapter extends PagerAdapter {
	/**
	 * Position CENTER shows baseDate itself; CENTER + 1 shows the next day and CENTER - 1 the
	 * previous day.
	 */
	public final static int CENTER = page_adapter.PAGE_COUNT / 2;

	// 当前日期
	private DateInfo baseDate;

	// 三个黄历View循环复用
	private HuangLiDetailController[] details = new HuangLiDetailController[3];
	private int scrollOffset;

	private Context context;
	private int mode;

	/**
	 * 设置当前日期
	 */
	public void setBaseDate(DateInfo baseDate) {
		this.baseDate = baseDate;
	}

	/**
	 * 初始化
	 */
	public HLDatePageAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 控制当前显示panel是否响应滚动事件
	 */
	public void selectPage(int position) {
		// position here is a slot index from 0 to 2, not a pager position.
		for (int i = 0; i < details.length; i++) {
			HuangLiDetailController detDetailController = details[i];
			if (detDetailController == null) {
				continue;
			}
			if (i == position) {
				detDetailController.enableScrollListener(true);
			} else {
				detDetailController.enableScrollListener(false);
			}
		}
	}

	/**
	 * 取当前显示的日期
	 */
	public DateInfo getDateAt(int position) {
		// Takes a slot index from 0 to 2; a slot that has not been filled yet is not checked for
		// null.
		if (position >= 0 && position < details.length) {
			return details[position].getDate();
		}
		return null;
	}

	/**
	 * 不限制无穷滑动
	 */
	public int getCount() {
		return page_adapter.PAGE_COUNT;
	}

	/**
	 * Views are kept because the three controllers are reused; instantiateItem detaches a view
	 * from its old parent when it is handed out again.
	 */
	public void destroyItem(View container, int arg1, Object view) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 根据偏移量计算阳历日期
	 */
	private DateInfo computeDate(int days) {
		DateInfo showDate;
		if (days == 0) {
			showDate = baseDate;
		} else {
			try {
				showDate = CalendarUtils.addDays(days,
						new DateInfo(baseDate));
				// Dates out of range wrap around, so 1900–2049 behaves as a loop: a day before
				// 1900 becomes 2049-12-31 and a day after 2049 becomes 1900-01-01.
				if (showDate.getYear() < 1900) {
					showDate.setYear(2049);
					showDate.setMonth(12);
					showDate.setDay(31);
				}
				if (showDate.getYear() > 2049) {
					showDate.setYear(1900);
					showDate.setMonth(1);
					showDate.setDay(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the date arithmetic fails, the page shows baseDate.
				showDate = baseDate;
			}
		}
		return showDate;
	}

	public boolean isViewFromObject(View view, Object arg1) {
		// Works because instantiateItem returns the page view itself as the key object.
		return view == arg1;
	}

	/**
	 * 实例化 滑动日历页面
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		// Pager positions 6, 7 and 8 map to slots 0, 1 and 2, and position 9 reuses slot 0.
		// Neighbouring pages therefore never share a controller.
		int index = position % 3;

		try {
			if (details[index] == null) {
				details[index] = new HuangLiDetailController(context);
			}
			// 计算当前日期area ，加载实例化area
			DateInfo showDate = this.computeDate(position - CENTER);
			details[index].loadDate(showDate);
			details[index].setMode(mode);

			view = details[index].getView();

			try {
				// An Android view can have only one parent, so it is removed from its previous
				// container before being added.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null if creating the page failed, which isViewFromObject will then match against no
		// view.
		return view;
	}

	public void updateScroll(int area, int scroll) {
		scrollOffset = scroll;

		// area is a slot index; nothing is passed on if that slot has never been filled.
		if (details[area] == null) {
			return;
		}
		for (int i = 0; i < details.length; i++) {
			if (details[i] == null || i == area) {
				continue;
			}
			details[i].scrollTo(scroll);
		}
	}
}
