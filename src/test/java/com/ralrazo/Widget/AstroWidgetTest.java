package com.ralrazo.Widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/** The fortune widget under the widget host: today's date, lunar date and yi/ji, and a tap on the fortune line opens the app there. */
@RunWith(RobolectricTestRunner.class)
public class AstroWidgetTest {

    @Test
    public void showsTodayAndTheFortuneLineOpensThePersonFortune() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidget(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2);
        View widget = host.getViewFor(id);

        Calendar now = Calendar.getInstance();
        String date = (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
        assertTrue(text(widget, R.id.txt_date).startsWith(date));
        assertTrue(text(widget, R.id.txt_old_date).startsWith("农历"));
        String yi = text(widget, R.id.txt_yi);
        assertFalse(yi.isEmpty() || yi.equals("正在加载..."));
        // Nobody has entered a birth date yet, so the fortune line invites to do it.
        assertEquals("想知道今日的运势？点击获取吧", text(widget, R.id.txt_ys));

        widget.findViewById(R.id.txt_ys).performClick();
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("show_person_fortune", started.getAction());
    }

    /** The almanac lines are the widget's frame: a tap on them opens the almanac. */
    @Test
    public void aTapOnTheAlmanacLinesOpensTheAlmanac() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        View widget = host.getViewFor(host.createWidget(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2));
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 480);
        View frame = widget.findViewById(R.id.frame_widget);
        assertTrue(frame.getHeight() > 1 && frame.findViewById(R.id.txt_yi).getHeight() > 0);

        frame.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("show_huli", shadowOf(app).getNextStartedActivity().getAction());
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
