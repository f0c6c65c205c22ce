/*
 * Shows tips in a ViewPager with one TipsPagerAdapter for each tips group and a TabPageIndicator
 * titled with the group names. initViews loads the groups, then each group's tips, adding each
 * adapter and title in the same order, so a pager index selects both the adapter in pageAdapters
 * and its title. The saveDate flag from the intent is given to every page adapter. Clicks and page
 * changes go to separate listener objects built with this activity.
 */
package com.ralrazo.UI.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.CommData.TipsGroup;
import com.ralrazo.Control.TipsAdPagerAdepter;
import com.ralrazo.Ctrl.TabPageIndicator;
import com.ralrazo.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.logic.TipsManager;

import java.util.ArrayList;
import java.util.List;

public class UIPopTipsManagerAty extends UIBaseAty {

	ArrayList pageAdapters = null;
	private Button closeButton;
	Button pageButton;
	ViewPager pager;
	TabPageIndicator tabIndicator;
	private TextView firstText, secondText;

	boolean hasChanged = false;

	private boolean saveDate = true;

	private View.OnClickListener buttonClickListener = new ManagerClickListener(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new ManagerPageChangeListener(this);

	public static void start(Context context, boolean saveDate) {
		Intent intent = new Intent(context, UIPopTipsManagerAty.class);
		intent.putExtra("param_save_date", saveDate);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903250);

		initViews();

		setPageName("PopTipsManager");
	}

	private void initViews() {
		initTitleBar(R.id.title_bar);

		// Defaults to true when the extra is absent.
		saveDate = getIntent().getBooleanExtra("param_save_date",
				true);
		pager = (ViewPager) findViewById(R.id.view_pager);
		closeButton = (Button) findViewById(R.id.close);
		pageButton = (Button) findViewById(R.id.pop_tips_reset_but);
		firstText = (TextView) findViewById(R.id.first);
		secondText = (TextView) findViewById(R.id.second);
		closeButton.setOnClickListener(buttonClickListener);
		pageButton.setOnClickListener(buttonClickListener);
		firstText.setOnClickListener(buttonClickListener);
		secondText.setOnClickListener(buttonClickListener);

		TipsManager manager = calendarApp
				.getTipsManager();
		pageAdapters = new ArrayList();
		boolean rtn;
		List<String> textArray = new ArrayList<String>();
		ArrayList<TipsGroup> groups = new ArrayList<TipsGroup>();
		// If loading the groups fails, there are no pages and no titles, and the pager gets an
		// empty adapter.
		rtn = manager.getTipsGroups(this, groups, true);
		if (rtn) {
			for (TipsGroup group : groups) {
				ArrayList tips = new ArrayList();
				manager.getTipsOfGroup(this, group.id, tips, true);
				TipsPagerAdapter pagerAdepter = new TipsPagerAdapter(this, tips,
						saveDate);
				pageAdapters.add(pagerAdepter);
				textArray.add(group.name);
				// A view event is recorded only for groups that have at least one tip.
				if (tips.size() > 0)
					trackPage(group.id);
			}
		}
		// With three or fewer groups, the first and second text views are hidden.
		if (textArray.size() <= 3) {
			firstText.setVisibility(View.GONE);
			secondText.setVisibility(View.GONE);
		}

		final TipsAdPagerAdepter adapter = new TipsAdPagerAdepter(this,
				pageAdapters, textArray);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);

		tabIndicator = (TabPageIndicator) findViewById(R.id.pop_tips_indicator);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Group ids 1 to 4 each map to one event; any other id records nothing.
	 */
	private void trackPage(int groupIndex) {
		switch (groupIndex) {
		case 1:
			trackEvent("shw_gday");
			break;
		case 2:
			trackEvent("shw_life");
			break;
		case 3:
			trackEvent("shw_func");
			break;
		case 4:
			trackEvent("shw_other");
			break;
		}
	}

	/**
	 * Saves the adapter at the pager's current index. Any exception, such as an index with no
	 * adapter, makes it return false.
	 */
	private boolean saveCurrentPage(Activity activity, boolean sync) {
		boolean rtn = false;
		try {
			int currentItem = pager.getCurrentItem();
			((TipsPagerAdapter) pageAdapters.get(currentItem))
					.saveConfig(sync);
			rtn = true;
		} catch (Exception exception) {
		}
		return rtn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing drops the page adapters when the screen is destroyed.
		if (pageAdapters != null)
			pageAdapters.clear();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Title buttons are adjusted each time the window gains focus.
		if (hasFocus) {
			UiUtils.adjustTitleButtons(closeButton, pageButton);
		}
	}
}
