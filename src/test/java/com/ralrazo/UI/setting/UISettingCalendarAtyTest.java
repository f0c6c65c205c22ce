package com.ralrazo.UI.setting;

import com.ralrazo.Singletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar settings: a week starting on Sunday, picked on the screen, puts Sunday first in the month grid's weekday names. */
@RunWith(RobolectricTestRunner.class)
public class UISettingCalendarAtyTest {

    /** The settings singletons keep the application of the test that made them; each test starts them anew. */
    @Before
    public void forgetSettingsOfEarlierTests() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                com.nd.calendar.config.SettingsStore.class, com.nd.calendar.config.SettingsPrefs.class,
                com.ralrazo.Control.SettingsManager.class);
        // a late thread of an earlier test could make them again with its application: this test's comes first
        com.nd.calendar.config.SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        com.nd.calendar.config.ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sundayPickedIsReadByTheWeekHeader() {
        UISettingCalendarAty settings = Robolectric.buildActivity(UISettingCalendarAty.class).setup().get();

        Touch.tapCentre(settings.findViewById(R.id.setting_ll_week_sunday));

        assertTrue(((CheckBox) settings.findViewById(R.id.setting_chk_week_sunday)).isChecked());
        UICalendarAty month = Robolectric.buildActivity(UICalendarAty.class).setup().get();
        assertEquals("日", ((TextView) month.findViewById(R.id.tvOne)).getText().toString());
        assertEquals("六", ((TextView) month.findViewById(R.id.tvSeven)).getText().toString());
    }
}
