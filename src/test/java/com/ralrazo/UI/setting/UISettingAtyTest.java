/*
 * Robolectric tests of the UISettingAty hub and the screens its rows open. The open helper builds
 * the hub, taps the given visible row, and builds whichever activity the hub started, so each test
 * reaches its screen the way a user would. The tests then tap views on that screen with
 * Touch.tapCentre and check the stored setting or the next started activity. Tests that change
 * settings read the value first and expect it flipped, so they do not depend on its starting
 * state.
 */
package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.util.TimeFormatSettings;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings hub: each row opens its screen, and that screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class UISettingAtyTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        ListView list = (ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // The hub is expected to hold exactly 13 rows; adding or removing one requires changing
        // this count.
        int rows = list.getAdapter().getCount();
        assertEquals(13, rows);
        for (int i = 0; i < rows; i++) {
            // performItemClick goes through the list's item-click listener with a null view,
            // position i and id i, so no row needs to be on screen.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(hub).getNextStartedActivity();
            // asSubclass throws if a row starts something that is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Building each screen through setup must not throw, and the class name is the failure
            // message.
            assertNotNull(screen.getName(), Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
        }
    }

    /** Opens the screen of the hub's row by a tap on that row. */
    private static Activity open(int row) throws Exception {
        // A new hub for each call, so intents queued by an earlier open are not read.
        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        ListView list = (ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // getChildAt counts only laid-out children, so row must be one that is visible without
        // scrolling.
        Touch.tapCentre(list.getChildAt(row));
        Intent next = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void notificationSwitchesSitBesideTheirLabels() throws Exception {
        // Row 2 opens the notification settings screen.
        Activity screen = open(2);
        ViewGroup weatherRow = (ViewGroup) screen.findViewById(R.id.ckb_weather).getParent();
        assertEquals("天气预报通知", ((TextView) weatherRow.getChildAt(0)).getText().toString());
        // The current value is read with default true, and a tap on the switch must invert it.
        boolean on = SettingsStore.getInstance(screen).getBoolean("weather_notify", true);
        Touch.tapCentre(screen.findViewById(R.id.ckb_weather));
        assertEquals(!on, SettingsStore.getInstance(screen).getBoolean("weather_notify", true));
        // The back button must finish the screen.
        Touch.tapCentre(screen.findViewById(R.id.setting_btn_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownBackgroundRowOpensThePictureList() throws Exception {
        // Row 5 opens the background screen; the custom-image option and then the static item must
        // lead to UISetCalendarBkAty.
        Activity screen = open(5);
        Touch.tapCentre(screen.findViewById(R.id.bg_set_customer_img));
        Touch.tapCentre(screen.findViewById(R.id.bg_static_item_b));
        assertEquals(UISetCalendarBkAty.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetLookRowsOpenTheirScreens() throws Exception {
        // Row 7 opens the widget settings screen.
        Activity screen = open(7);
        Touch.tapCentre(screen.findViewById(R.id.setting_plug_transparency));
        Activity transparency = Robolectric.buildActivity(UISettingPlugTransparency.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // a touch at the middle of the weather widget's bar sets its transparency there
        Touch.tapCentre(transparency.findViewById(R.id.seekbar_weather));
        // The middle of the bar is expected to give 50, with 2 either way allowed for pixel
        // rounding; 20 is the default used when nothing was written.
        assertEquals(50, transparency.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_weather", 20), 2);
        ViewGroup skinRow = screen.findViewById(R.id.setting_plug_skin);
        assertEquals("插件皮肤", ((TextView) skinRow.getChildAt(0)).getText().toString());
        Touch.tapCentre(skinRow);
        assertEquals(UIPandaWidgetSkinMgrAty.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the hot area screen comes up with its rows, and a row opens the app picker for its place
        Touch.tapCentre(screen.findViewById(R.id.setting_hot_area));
        Activity hotArea = Robolectric.buildActivity(UISettingHotAreaAty.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Touch.tapCentre(hotArea.findViewById(R.id.hot_area_4_2_1));
        // Each hot-area row passes its own tag, here the one for place 4_2_1, to the picker.
        assertEquals("HotArea_4_2_1", shadowOf(hotArea).getNextStartedActivity().getStringExtra("hot_area_config_tag"));
    }

    @Test
    public void aTapOnThe24HourRowBesideItsSwitchSetsTheClockFormat() throws Exception {
        // The time-format label and its switch share a parent, and a tap on the label must flip
        // the 24-hour setting.
        Activity screen = open(7);
        View label = screen.findViewById(R.id.setting_time_format);
        assertEquals(label.getParent(), screen.findViewById(R.id.setting_time_format_check).getParent());
        boolean on = TimeFormatSettings.is24HourFormat(screen);
        Touch.tapCentre(label);
        assertEquals(!on, TimeFormatSettings.is24HourFormat(screen));
    }

    @Test
    public void aTapOnACalendarWidgetStyleMarksItBesideItsName() throws Exception {
        // a calendar widget stands on the home screen
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName(RuntimeEnvironment.getApplication(), WidgetCalendar_4x4.class);
        // A widget of WidgetCalendar_4x4 is bound with id 7, so the style screen treats a calendar
        // widget as present.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(7, widget);
        // Row 8 opens the calendar widget style screen.
        Activity screen = open(8);
        View style = screen.findViewById(R.id.text_style_3);
        Touch.tapCentre(style);
        View mark = screen.findViewById(R.id.check_style_3);
        assertEquals(style.getParent(), mark.getParent());
        assertTrue(mark.isShown() && mark.getWidth() > 0);
        // After style 3 is picked, the mark of style 2 must be hidden.
        assertFalse(screen.findViewById(R.id.check_style_2).isShown());
    }

    @Test
    public void aTapOnAColourRowSetsTheNotificationTextColour() throws Exception {
        // Row 3 opens the notification appearance screen.
        Activity screen = open(3);
        View row = screen.findViewById(R.id.setting_notify_weather_text_color_1);
        // The colour row must be the direct parent of the colour text view.
        assertEquals(row, screen.findViewById(R.id.setting_notify_text_color).getParent());
        Touch.tapCentre(row);
        Activity colours = Robolectric.buildActivity(UISettingNotificationColorAty.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Index 1 is the second colour in the list, matched against colorValues.get(1) below.
        Touch.tapCentre(((ListView) colours.findViewById(R.id.lv_colors)).getChildAt(1));
        // The cast unboxes the list element, so both sides are primitive ints and the numeric
        // assertEquals overload is chosen.
        assertEquals((int) UISettingNotificationColorAty.colorValues.get(1), SettingsStore.getInstance(colours).getInt("notify_weather_color", ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR));
    }
}
