/*
 * Guide screen with two modes, chosen by the GUIDE_TYPE_KEY intent extra: 0 shows a picker with
 * two themes, and any other value shows a hint panel for the calendar settings. finish is
 * overridden so that leaving the picker saves the chosen theme. The first time the first theme is
 * kept, finish swaps to the settings hint instead of closing. Opening the settings screen sets
 * returningFromSetting, which makes the next onResume close the activity.
 */
package com.ralrazo.UI.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.image.ImageUtil;

public class AlmanacGuideActivity extends BaseActivity {
	private View themeView;
	private View settingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.almanac_guide_activity);
		initViews();
	}


	private void initViews() {
		//初始化root
		final ViewGroup background = (ViewGroup) findViewById(R.id.almanac_guide_bg);
		themeView = findViewById(R.id.guide_almanac_theme);
		settingView = findViewById(R.id.guide_calendar_setting);

		// Posted to run after the first layout pass; the background is then stretched to the full
		// screen width and height.
		background.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = background.getLayoutParams();
				params.height = ScreenUtil.getScreenHeight(AlmanacGuideActivity.this);
				params.width = ScreenUtil.getScreenWidth(AlmanacGuideActivity.this);
				background.setLayoutParams(params);
			}
		});

		background.setOnClickListener(v -> {
			//根据设置界面显示的情况去判断点击关闭现在的状态---
			if (settingView.getVisibility() == View.VISIBLE) {
				finish();
			}
		});


		//判断是不是要引导主题还是要引导头部的设置界面
		if (getIntent().getIntExtra("GUIDE_TYPE_KEY", 0) == 0) {
			themeView.setVisibility(View.VISIBLE);
			settingView.setVisibility(View.GONE);
		} else {
			themeView.setVisibility(View.GONE);
			settingView.setVisibility(View.VISIBLE);
		}

		//都需要初始化和处理的选择块儿
		setupThemeSelection();
		setupButtons();
	}

	private void setupThemeSelection() {
		findViewById(R.id.almanac_guide_btn_enter).setOnClickListener(v -> finish());

		int[] drawables = {R.drawable.almanac_theme_demo_0, R.drawable.almanac_theme_demo_1};
		View[] views = {findViewById(R.id.layoutThemeWhite), findViewById(R.id.layoutThemeBlack)};

		RadioButton[] radios = {(RadioButton) findViewById(R.id.radioButton_0),
				(RadioButton) findViewById(R.id.radioButton_1)};

		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group);
		// views, radios and drawables are matched by index, so option i uses layout i and demo
		// image i.
		for (int i = 0; i < radios.length; ++i) {
			RadioButton checkBox = radios[i];
			View layout = views[i];
			// CheckOnClickListener also becomes the click listener of the radio button itself, so
			// tapping either the row or the button checks it through the group.
			layout.setOnClickListener(new CheckOnClickListener(group, checkBox));
			checkBox.setOnCheckedChangeListener(new CheckListener(layout, drawables[i]));
		}
		// The simulated click checks the first option at start, which also highlights its title
		// and demo image.
		radios[0].performClick();
		group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
		});

	}

	private void setupButtons() {
		//如果是在日历那里显示的话，点击image外的透明区域关闭
		settingView.setOnClickListener(v -> {
			finish();
		});

		//关闭--显示日历接口--整体的activity
		findViewById(R.id.ivClose).setOnClickListener(v -> finish());

		//引导过来的是设置的话，跳转到日历的设置设置界面
		findViewById(R.id.tvToCalendarSetting).setOnClickListener(view -> {
			Analytics.submitEvent(view.getContext(), 163032);
			Intent listIntent = new Intent(view.getContext(), UISettingCalendarAty.class);
			listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(listIntent);
			// Set after the settings screen is started, so that returning to this guide closes it
			// in onResume.
			returningFromSetting = true;
		});
	}

	private boolean returningFromSetting = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (returningFromSetting) {
			returningFromSetting = false;
			finish();
		}
	}

	@Override
	public void finish() {
		if (getIntent().getIntExtra("GUIDE_TYPE_KEY", 0) == 0) {
			RadioButton radio = (RadioButton) findViewById(R.id.radioButton_0);
			// A checked first radio maps to theme 0 and anything else to 1; the value is saved on
			// every finish call in this mode.
			int almanacTheme = radio.isChecked() ? 0 : 1;
			ProjectThemeManager.setAlmanacTheme(almanacTheme);

			// The preference is cleared at once, so the settings hint appears at most once. The
			// next finish call, for example a background tap now that settingView is visible,
			// reaches super.finish.
			if (almanacTheme == 0 && SettingsStore.getBooleanPref("ShowAlmanacCalendarGuide", true)) {
				settingView.setVisibility(View.VISIBLE);
				themeView.setVisibility(View.INVISIBLE);
				SettingsStore.putBooleanPref("ShowAlmanacCalendarGuide", false);
			} else {
				super.finish();
			}
		} else {
			super.finish();
		}
	}

	private class CheckOnClickListener implements View.OnClickListener {
		private RadioButton mCheckBox;
		private RadioGroup group;

		public CheckOnClickListener(RadioGroup group, RadioButton checkBox) {
			this.mCheckBox = checkBox;
			this.group = group;
			mCheckBox.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Checking through the group keeps the two radios exclusive even when the click comes
			// from the row layout.
			group.check(mCheckBox.getId());
		}
	}


	private class CheckListener implements CompoundButton.OnCheckedChangeListener {
		private TextView title;
		private ImageView demoImage;

		public CheckListener(View layout, int resId) {
			this.title = (TextView) layout.findViewById(R.id.radio_button_title);
			this.demoImage = (ImageView) layout.findViewById(R.id.ivDemo);

			// The demo image is loaded once here with 3dp rounded corners; later check changes
			// only toggle its selected state.
			ImageUtil.withView(layout)
					.originalSize()
					.roundedCorners(ScreenUtil.dpToPxWithSystemDensity(3.0F))
					.resource(resId)
					.intoView(demoImage);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			title.setSelected(isChecked);
			demoImage.setSelected(isChecked);
		}
	}
}
