/*
 * Lists the settings screens as plain text rows in a list view built in code, and starts the
 * screen at the tapped row.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrazo.UI.theme.UIGuideThemeActivity;
import com.ralrazo.UI.tips.UIPopTipsConfigAty;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * The settings hub: one row per settings screen, each opening its screen. The theme row opens the
 * theme chooser, where the first-run guide says the theme is changed later.
 */
public class UISettingAty extends UIBaseAty implements AdapterView.OnItemClickListener {
    /**
     * Parallel to SCREENS: the label at index i opens SCREENS[i], so both arrays must keep the
     * same length and order; each holds 13 entries.
     */
    private static final String[] LABELS = {
            "天气更新", "日历设置", "通知管理", "通知栏天气", "启动页", "背景设置",
            "插件管理", "插件外观", "日历插件样式", "提醒铃声", "主题", "小贴士", "帮助"
    };
    private static final Class<?>[] SCREENS = {
            UISettingWeatherAty.class, UISettingCalendarAty.class, UISettingNotificationMgrAty.class,
            UISettingNotifyBarWeather.class, UISettingStartTabAty.class, UIWeatherBgManage.class,
            UISettingWidgetMgrAty.class, UISettingSkinManageAty.class, UISettingWidgetCalendarAty.class,
            Setting_RingDefault.class, UIGuideThemeActivity.class, UIPopTipsConfigAty.class, UIHelpInfoAty.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("Setting");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, LABELS));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes SCREENS directly; for example, position 10, the 主题 row, starts
        // UIGuideThemeActivity. A label added without its class would throw
        // ArrayIndexOutOfBoundsException here.
        startActivity(new Intent(this, SCREENS[position]));
    }
}
