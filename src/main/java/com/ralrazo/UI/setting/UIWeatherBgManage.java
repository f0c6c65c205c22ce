/*
 * Background settings that combine the default/custom choice ("weather_bk_type", 1 or 2) with a
 * static/dynamic weather toggle ("weather_bk_type_ex", 11 or 12). onCreate reads settings and the
 * CPU support flag before initViews, which needs both, then binds listeners. applyBkType updates
 * checkbox images, panel visibility and height, reports a statistics event and persists only on
 * change. toggleWeatherType flips the stored weather type and reports it. When dynamic weather is
 * unsupported, the stored type is forced to static and its controls are hidden.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.StatisticsReporter;
import com.nd.calendar.config.SettingsPrefs;
import com.nd.calendar.util.ComfunHelp;

import org.cocos2dx.lib.HLCocos2dxHelper;

public class UIWeatherBgManage extends UIBaseAty implements View.OnClickListener {
    private View backBtn;
    private ImageView mDefaultBtnImg;
    private ImageView mCustomBtnImg;

    private View staticPanel;
    private LinearLayout custPanel;

    private int bkType = 1;
    /**
     * Defaults to 12, the value of WEATHER_TYPE_DYNAMIC.
     */
    private int weatherType = 12;

    /**
     * 是否支持动态壁纸
     */
    boolean bSupport = false;

    private SettingsPrefs settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_home_layout);
        initSettings();
        initViews();
        bindListeners();
    }

    private void initSettings() {
        settings = SettingsPrefs.getInstance(this);
        // Must be set before initViews, which hides the animation controls and forces static mode
        // when this is false.
        bSupport = HLCocos2dxHelper.check_arme_cpu();
    }

    private void initViews() {
        backBtn = findViewById(R.id.switch_bg_back);
        staticPanel = findViewById(R.id.bg_default_panel);
        custPanel = (LinearLayout) findViewById(R.id.bg_ctm_panel);
        mDefaultBtnImg = (ImageView) findViewById(R.id.bg_set_default_img);
        mCustomBtnImg = (ImageView) findViewById(R.id.bg_set_customer_img);
        animPanelCBTweet = findViewById(R.id.bg_anim_check_b);
        animPanelCATweet = findViewById(R.id.bg_anim_check_a);

        staticPanel_mItem = findViewById(R.id.bg_static_item_b);
        custPanel_mItem = findViewById(R.id.bg_ctm_item_img);

        weatherIcon = (ImageView) findViewById(R.id.bg_anim_weather_img);

        weatherType = settings.getInt("weather_bk_type_ex", 12);
        // Any stored value other than 11 shows the dynamic icon.
        if (weatherType == WEATHER_TYPE_STATIC)
            weatherIcon.setImageResource(R.drawable.img_weather_static);
        else
            weatherIcon.setImageResource(R.drawable.img_weather_dynamic);

        if (!bSupport) {
            // Rewritten on every open of this screen on unsupported devices.
            settings.putInt("weather_bk_type_ex", WEATHER_TYPE_STATIC);
            settings.commit();
            animPanelCBTweet.setVisibility(View.GONE);
            animPanelCATweet.setVisibility(View.GONE);
        }

        bkType = settings.getInt("weather_bk_type", 1);
        // Re-applying the stored type refreshes the UI and reports the type's event, but does not
        // persist, since it equals bkType.
        applyBkType(bkType);
    }

    private void bindListeners() {

        backBtn.setOnClickListener(this);
        staticPanel.setOnClickListener(this);
        mDefaultBtnImg.setOnClickListener(this);
        mCustomBtnImg.setOnClickListener(this);

        staticPanel_mItem.setOnClickListener(this);
        animPanelCBTweet.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_bg_back:
                this.finish();
                break;
            case R.id.bg_default_panel:
                applyBkType(1);
                break;
            case R.id.bg_set_default_img:
                applyBkType(1);
                break;
            case R.id.bg_anim_check_b:
                applyBkType(1);
                // Toggling the weather mode also switches to the default background type first.
                toggleWeatherType();
                break;
            case R.id.bg_anim_weather_img:
                applyBkType(1);
                toggleWeatherType();
                break;
            case R.id.bg_set_customer_img:
                applyBkType(2);
                break;
            case R.id.bg_static_item_b:
                openBkList();
                break;
            default:
                break;
        }
    }

    private void openBkList() {
        StatisticsReporter.onEvent(this, 250105);
        // 自定义按钮
        Intent intent = new Intent(this, UISetCalendarBkAty.class);
        startActivity(intent);
    }

    private void applyBkType(int newType) {


        if (newType == 1) // 默认
        {
            StatisticsReporter.onEvent(this, 250104);

            // Panel height depends on mode: 175dp for default with dynamic support, 117dp without,
            // and 176dp for custom; the params are changed in place.
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) custPanel.getLayoutParams();
            mDefaultBtnImg.setImageResource(R.drawable.img_skin_chkbox_y);
            mCustomBtnImg.setImageResource(R.drawable.img_skin_chkbox_n);
            // On unsupported devices the default branch never re-shows the animation controls
            // hidden in initViews.
            if (bSupport) {
                animPanelCBTweet.setVisibility(View.VISIBLE);
                animPanelCATweet.setVisibility(View.VISIBLE);
                if (null != lay)
                    lay.height = ComfunHelp.dipToPx(175);
            } else if (null != lay)
                lay.height = ComfunHelp.dipToPx(117);

            // Default mode hides the custom background entries.
            staticPanel_mItem.setVisibility(View.GONE);
            custPanel_mItem.setVisibility(View.GONE);

        } else { // 自定义
            StatisticsReporter.onEvent(this, 250103);
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) custPanel.getLayoutParams();
            if (null != lay)
                lay.height = ComfunHelp.dipToPx(176);

            animPanelCBTweet.setVisibility(View.GONE);
            animPanelCATweet.setVisibility(View.GONE);
            mDefaultBtnImg.setImageResource(R.drawable.img_skin_chkbox_n);
            mCustomBtnImg.setImageResource(R.drawable.img_skin_chkbox_y);
            staticPanel_mItem.setVisibility(View.VISIBLE);
            custPanel_mItem.setVisibility(View.VISIBLE);

        }

        // Saves, repaints, then updates bkType, so re-selecting the current type writes nothing.
        if (newType != bkType) {
            settings.putInt("weather_bk_type", newType);
            settings.commit();
            refreshBackground(R.id.main_lay);
            bkType = newType;
        }

    }

    private void toggleWeatherType() {
        // Reads the persisted value rather than the field, so a toggle always starts from stored
        // state; any value but 11 flips to static, e.g. 12 becomes 11.
        weatherType = settings.getInt("weather_bk_type_ex", 12);
        if (weatherType == WEATHER_TYPE_STATIC) {
            weatherIcon.setImageResource(R.drawable.img_weather_dynamic);
            weatherType = WEATHER_TYPE_DYNAMIC;

            // 埋点 静态切动态.
            Analytics.submitEvent(getApplicationContext(), 250106, "切换动态天气");
        } else {
            weatherIcon.setImageResource(R.drawable.img_weather_static);
            weatherType = WEATHER_TYPE_STATIC;
            // 埋点 动态切静态.
            Analytics.submitEvent(getApplicationContext(), 250106, "切换静态天气");
        }

        // The new mode is committed immediately after each toggle.
        settings.putInt("weather_bk_type_ex", weatherType);
        settings.commit();
    }

    private ImageView weatherIcon;// 动静切换

    private View animPanelCATweet; // 动态

    private View staticPanel_mItem;

    private View custPanel_mItem; // 自定义

    private View animPanelCBTweet; // 动态

    /**
     * Values stored under "weather_bk_type_ex"; 12 is also the default when the key is absent.
     */
    private final static int WEATHER_TYPE_STATIC = 11;

    private final static int WEATHER_TYPE_DYNAMIC = 12;
}
