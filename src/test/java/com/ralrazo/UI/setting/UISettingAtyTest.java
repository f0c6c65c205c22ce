package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings hub: each row opens its screen, and that screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class UISettingAtyTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        ListView list = (ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        int rows = list.getAdapter().getCount();
        assertEquals(13, rows);
        for (int i = 0; i < rows; i++) {
            list.performItemClick(null, i, i);
            Intent next = shadowOf(hub).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            assertNotNull(screen.getName(), Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
        }
    }
}
