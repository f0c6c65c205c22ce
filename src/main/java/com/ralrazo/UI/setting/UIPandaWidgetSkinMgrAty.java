/*
 * Hosts two theme panels, a ThemeSkinPanel and a ThemeTabPanel, in one container under a two-tab
 * bar with a sliding indicator. onCreate wires the views first, then initData registers this
 * activity with ThemeManager and reopens the tab saved in SettingsPrefs. switchTab shows one panel
 * and hides the other, creating and loading each panel the first time it is needed. Tab clicks go
 * through UpdateDialogs.moveTabIndicator with a SkinTabClickListener. onStop saves currentTab, and
 * onDestroy releases whichever panels were created.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.UI.UpdateDialogs;
import com.nd.calendar.config.SettingsPrefs;
import com.nd.hilauncherdev.lib.theme.ThemeChangeListener;
import com.nd.hilauncherdev.lib.theme.ThemeManager;
import com.nd.hilauncherdev.lib.theme.ThemeRequest;
import com.nd.hilauncherdev.lib.theme.view.ThemeSkinPanel;
import com.nd.hilauncherdev.lib.theme.view.ThemeTabPanel;

public class UIPandaWidgetSkinMgrAty extends UIBaseAty implements View.OnClickListener, ThemeChangeListener {
	

	private View previewContainer;
	private ViewGroup tabContainer;
	private ThemeSkinPanel skinPanel;
	private ThemeTabPanel skinTabPanel;
	private SettingsPrefs settings;
	String TAG = "UIWidgetSkinMgrAty";
	
	private final int TAB_SKIN = 0x00;
	private final int TAB_SKIN_TAB = 0x01;
	/**
	 * Indexed by TAB_SKIN and TAB_SKIN_TAB; the same indices are stored as view tags so onClick
	 * can recover which tab was tapped.
	 */
	private View[] tabViews = new View[2];
	/**
	 * Written only by showSkinPanel and showSkinTabPanel; read by onStop and onWindowFocusChanged.
	 */
	private int currentTab = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_skin_layout);
		// initViews must run first, because initData reads settings and switchTab adds panels to
		// tabContainer.
		initViews();
		initData();
		String title = "PandaWidgetSkinMgr";
		setPageName(title);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Normalises to 0 or 1, so any nonzero tab is saved as TAB_SKIN_TAB.
		int curTab = currentTab == 0 ? 0 : 1;
		this.settings.putInt("91skin_tab", curTab);
		this.settings.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePanels();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured widths are only reliable once the window has focus; the indicator is sized to
		// two thirds of the first tab, e.g. a 300px tab gives 200px.
		if (hasFocus) {
			try {
				ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
				params.width = tabViews[0].getMeasuredWidth() * 2 / 3;
				previewContainer.setLayoutParams(params);
			} catch (Exception e) {}
			// A null listener only positions the indicator on currentTab and triggers no tab
			// switch.
			UpdateDialogs.moveTabIndicator(previewContainer, tabViews, currentTab, null);
		}
	}
	
	void initViews() {
		refreshBackground(R.id.main_lay);
		settings = SettingsPrefs.getInstance(this);
		tabContainer = (ViewGroup) findViewById(R.id.content);
		findViewById(R.id.layout_back).setOnClickListener(this);
		previewContainer = findViewById(R.id.skin_preview);
		tabViews[TAB_SKIN] = findViewById(R.id.tab_skin);
		tabViews[TAB_SKIN_TAB] = findViewById(R.id.tab_skin_tab);
		
		tabViews[TAB_SKIN].setTag(TAB_SKIN);
		tabViews[TAB_SKIN_TAB].setTag(TAB_SKIN_TAB);
		tabViews[TAB_SKIN].setOnClickListener(this);
		tabViews[TAB_SKIN_TAB].setOnClickListener(this);
	}
	
	private void initData() {
		final ThemeRequest request = new ThemeRequest();
		request.setAppId("1000");
		request.setType("3");
		request.setListener(this);
		ThemeManager.init(this, request);
		int tab = settings.getInt("91skin_tab", TAB_SKIN);
		// A missing key yields TAB_SKIN, and any stored value other than 0 maps to TAB_SKIN_TAB.
		tab = (tab == TAB_SKIN) ? TAB_SKIN : TAB_SKIN_TAB;
		switchTab(tab);
	}
	
	void showSkinPanel() {
		currentTab = TAB_SKIN;
		if (this.skinTabPanel != null) {
			this.skinTabPanel.setVisibility(View.GONE);
		}
		// Each panel is built, loaded and added once; later switches only toggle visibility.
		if (this.skinPanel == null) {
			this.skinPanel = new ThemeSkinPanel(this);
			this.skinPanel.load();
			this.tabContainer.addView(this.skinPanel);
		}
		this.skinPanel.setVisibility(View.VISIBLE);
	}
	
	void showSkinTabPanel() {
		currentTab = TAB_SKIN_TAB;
		if (this.skinPanel != null) {
			this.skinPanel.setVisibility(View.GONE);
		}
		if (this.skinTabPanel == null) {
			this.skinTabPanel = new ThemeTabPanel(this);
			this.skinTabPanel.load();
			tabContainer.addView(this.skinTabPanel);
		}
		this.skinTabPanel.setVisibility(View.VISIBLE);
	}
	
	void switchTab(int tab) {
		if (tab == TAB_SKIN) {
			showSkinPanel();
		} else {
			showSkinTabPanel();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tab_skin:
		case R.id.tab_skin_tab:
			// The tag was set as an autoboxed int in initViews, so the cast holds; the actual
			// panel switch is left to SkinTabClickListener.
			final int tab = (Integer) view.getTag();
			SkinTabClickListener listener = new SkinTabClickListener(this, tab);
			UpdateDialogs.moveTabIndicator(previewContainer, tabViews, tab, listener);
			break;
		default:
			break;
		}
	}
	
	private void releasePanels() {
		try {
			// The null checks cover panels never opened during this visit.
			if (this.skinPanel != null) {
				this.skinPanel.release();
			}
			if (this.skinTabPanel != null) {
				this.skinTabPanel.release();
			}
		} catch (Exception e) {}
	}

	@Override
	public void onThemeChange(Context context, int tag, String pkgName) {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes, and the event is still passed to
		// the superclass.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
