/*
 * Shows a panel of twelve items, one per sign, each with an icon, a name and a date range, and
 * gives the item whose name matches the intent extra its active icon. onCreate makes a tap on the
 * close view or on the background finish the screen. It then collects the item layouts from the
 * view tree. bindItems and applyTheme both read those layouts by index 0 to 11, so the collection
 * step has to run before them. applyTheme colours the background, the rounded content box and each
 * item's two text lines from the loaded theme.
 */
package com.ralrazo.UI.huangli;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationProcessor;
import com.ralrazo.scenelib.activity.BaseActivity;

import java.util.ArrayList;

public class ConstellationActivity extends BaseActivity {

	/**
	 * Each text has the form start month.day-end month.day. Index i goes with
	 * ConstellationProcessor.CONSTELLATION_NAMES[i] and both icon arrays, so index 0 shows
	 * "3.21-4.20" under the first name.
	 */
	private final static String[] dateRanges = { "3.21-4.20", "4.21-5.21",
			"5.22-6.21", "6.22-7.22", "7.23-8.23", "8.24-9.23", "9.24-10.23",
			"10.24-11.22", "11.23-12.21", "12.22-1.20", "1.21-2.19", "2.20-3.20" };

	/**
	 * Only the item whose name equals the intent extra gets its icon from this array.
	 */
	private final static int[] activeIcons = {
			R.drawable.constellation_1,
			R.drawable.constellation_2,
			R.drawable.constellation_3,
			R.drawable.constellation_4,
			R.drawable.constellation_5,
			R.drawable.constellation_6,
			R.drawable.constellation_7,
			R.drawable.constellation_8,
			R.drawable.constellation_9,
			R.drawable.constellation_10,
			R.drawable.constellation_11,
			R.drawable.constellation_12
	};

	private final static int[] normalIcons = {
			R.drawable.constellation_normal_1,
			R.drawable.constellation_normal_2,
			R.drawable.constellation_normal_3,
			R.drawable.constellation_normal_4,
			R.drawable.constellation_normal_5,
			R.drawable.constellation_normal_6,
			R.drawable.constellation_normal_7,
			R.drawable.constellation_normal_8,
			R.drawable.constellation_normal_9,
			R.drawable.constellation_normal_10,
			R.drawable.constellation_normal_11,
			R.drawable.constellation_normal_12
	};

	/**
	 * Holds the item layouts in the order the view tree is walked. bindItems and applyTheme call
	 * get(0) to get(11), so the layout must hold at least twelve matching containers or get throws
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<LinearLayout> itemLayouts;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constellation_activity);
		findViewById(R.id.constellation_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.constellation_background).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		itemLayouts = new ArrayList<LinearLayout>(12);
		// The collected order decides which name, date and icon each slot shows.
		collectItemLayouts((ViewGroup) findViewById(R.id.constellation_contain));
		bindItems();
		applyTheme();
	}

	private void applyTheme() {
		ThemeConfig curTheme = ProjectThemeManager.loadThemeConfig(this);

		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, and that
		// ends onCreate.
		findViewById(R.id.constellation_background).setBackgroundColor(Color.parseColor(curTheme.almanacPage.constellation.bg));

		findViewById(R.id.constellation_contain).setBackground(
				UpdateDialogs.createRoundedBackground(
				Color.parseColor(curTheme.almanacPage.constellation.contentBgColor),
				Color.parseColor(curTheme.almanacPage.constellation.contentBgColor),
				0,
				ScreenUtil.dpToPx(8.0F)
		));

		// Child 1 holds the name and child 2 holds the date range, the same children bindItems
		// fills.
		for (int i = 0; i < 12; i++) {
			LinearLayout layout = itemLayouts.get(i);
			((TextView)layout.getChildAt(1)).setTextColor(Color.parseColor(curTheme.almanacPage.normalTextColor));
			((TextView)layout.getChildAt(2)).setTextColor(Color.parseColor(curTheme.almanacPage.normalTextColor2));
		}

	}

	/**
	 * 递归查找每个星座对应的布局元素
	 */
	private void collectItemLayouts(ViewGroup contain) {
		// A vertical LinearLayout with exactly three children counts as one item, and its children
		// are not searched. Any other LinearLayout is searched. Children that are not
		// LinearLayouts are skipped, so an item nested inside another kind of ViewGroup is never
		// found.
		int childCount = contain.getChildCount();
		if (contain instanceof LinearLayout && childCount == 3
				&& ((LinearLayout) contain).getOrientation() == LinearLayout.VERTICAL) {
			itemLayouts.add((LinearLayout) contain);
		} else {
			for (int i = 0; i < childCount; i++) {
				View child = contain.getChildAt(i);
				if (child instanceof LinearLayout)
					collectItemLayouts((ViewGroup) child);
			}
		}
	}

	private void bindItems() {
		// The extra may be missing. TextUtils.isEmpty turns null into no highlight before equals
		// is reached.
		String con = getIntent().getStringExtra("INTENT_KEY_CONSTELLATION");
		for (int i = 0; i < 12; i++) {
			// Every item first gets its normal icon, and the active icon overwrites it only on a
			// name match.
			LinearLayout layout = itemLayouts.get(i);
			((ImageView) layout.getChildAt(0)).setImageResource(normalIcons[i]);
			if (!TextUtils.isEmpty(con) && con.equals(ConstellationProcessor.CONSTELLATION_NAMES[i]))
				((ImageView) layout.getChildAt(0)).setImageResource(activeIcons[i]);
			((TextView) layout.getChildAt(1)).setText(ConstellationProcessor.CONSTELLATION_NAMES[i]);

			((TextView) layout.getChildAt(2)).setText(dateRanges[i]);
		}
	}
}
