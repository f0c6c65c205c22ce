/*
 * Hosts three recommendation pages in a ViewPager, kept in step with a RadioGroup of tabs and a
 * sliding indicator. showTab, run at startup, moves the pager to the page for a tab index and
 * loads it. A swipe goes through onPageSelected, which maps the page back to its tab index;
 * updateTab then checks the radio button, moves the indicator and loads the page without moving
 * the pager. The indicator width is set once the window has focus, when the tip views have been
 * measured.
 */
package com.ralrazo.UI.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrazo.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UIBase.UIBaseAty;

public class UISoftwareRecommendedAty extends UIBaseAty implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private RadioGroup tabGroup;
	View indicatorView;
	/**
	 * Indexes 0–2 match the tab indexes and the three pages.
	 */
	View[] indicatorViews = new View[3];
	public int currentTab = 0;
	private SoftWareAdapter adapter;
	private RecommendPage firstPage;
	private RecommendPage secondPage;
	private RecommendPage thirdPage;
	/**
	 * A single instance is kept so that onPageSelected can detach it and attach it again.
	 */
	private RadioGroup.OnCheckedChangeListener checkListener = new TabCheckListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_ware_recommended);
		initViews();
		setPageName("ad");
	}
	
	private void initViews() {
		setupTitle(R.id.title_soft_ware);
		
		this.viewPager = (ViewPager) findViewById(R.id.custom_pager);
		this.tabGroup = (RadioGroup) findViewById(R.id.tabs);
		this.indicatorView = findViewById(R.id.tab_tip);
		this.indicatorViews[0] = findViewById(R.id.tab_tip1);
		this.indicatorViews[1] = findViewById(R.id.tab_tip2);
		this.indicatorViews[2] = findViewById(R.id.tab_tip3);
		this.tabGroup.setOnCheckedChangeListener(checkListener);
		
		this.adapter = new SoftWareAdapter();
		
		findViewById(R.id.soft_ware_back).setOnClickListener(this);
		// Each page is created and added to the adapter once, in the order first, second, third;
		// showTab looks up their pager positions through the adapter.
		if (firstPage == null) {
			firstPage = new FirstPage(this);
			this.adapter.addPage(firstPage);
		}
		if (secondPage == null) {
			secondPage = new SecondPage(this);
			this.adapter.addPage(secondPage);
		}
		if (thirdPage == null) {
			thirdPage = new ThirdPage(this);
			this.adapter.addPage(thirdPage);
		}
		this.viewPager.setAdapter(adapter);
		this.viewPager.setOnPageChangeListener(this);
		((RadioButton)this.tabGroup.getChildAt(currentTab)).setChecked(true);
		showTab(currentTab);
	}
	
	/**
	 * The pager is left alone here because this runs after the pager has already changed page.
	 * Indexes outside 0–2 update the state but load nothing.
	 */
	private void updateTab(int index) {
		try {
			this.currentTab = index;
			UpdateDialogs.moveTabIndicator(indicatorView, indicatorViews, index, null);
			((RadioButton)this.tabGroup.getChildAt(index)).setChecked(true);
			switch (index) {
			case 0:
				loadFirstPage();
				break;
			case 1:
				loadSecondPage();
				break;
			case 2:
				loadThirdPage();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An out-of-range index still sets currentTab and moves the indicator, but leaves the pager
	 * and pages unchanged. Exceptions are only logged.
	 */
	final void showTab(int index) {
		try {
			this.currentTab = index;
			UpdateDialogs.moveTabIndicator(indicatorView, indicatorViews, index, null);
			switch (index) {
			case 0:
				viewPager.setCurrentItem(adapter.getPagePosition(firstPage));
				loadFirstPage();
				break;
			case 1:
				viewPager.setCurrentItem(adapter.getPagePosition(secondPage));
				loadSecondPage();
				break;
			case 2:
				viewPager.setCurrentItem(adapter.getPagePosition(thirdPage));
				loadThirdPage();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void loadThirdPage() {
		thirdPage.load();
	}

	protected void loadSecondPage() {
		secondPage.load();
	}

	protected void loadFirstPage() {
		firstPage.load();
	}

	@Override
	public void onPageScrollStateChanged(int index) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		RecommendPage currentPage = adapter.getPage(index);
		// The listener is removed so that checking the radio button in updateTab does not fire
		// checkListener. finally attaches it again even if the update throws.
		tabGroup.setOnCheckedChangeListener(null);
		try {
			updateTab(currentPage.getTabIndex());
		} finally {
			tabGroup.setOnCheckedChangeListener(checkListener);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soft_ware_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			try {
				ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
				// The indicator is three quarters of the first tip's measured width, e.g. 120 px
				// gives 90 px. Measured widths exist only after layout, hence the focus callback.
				// Exceptions are ignored.
				layoutParams.width = indicatorViews[0].getMeasuredWidth() * 3 / 4;
				indicatorView.setLayoutParams(layoutParams);
				indicatorView.postDelayed(new ScrollRunnable(this), 200);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thirdPage != null) {
			thirdPage.release();
		}
		if (firstPage != null) {
			firstPage.release();
		}
	}

}
