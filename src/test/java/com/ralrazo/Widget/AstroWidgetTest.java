package com.ralrazo.Widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.almanac.card.fortune.FortuneRequestUtil;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

import standin.server.StandinServer;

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

    private static boolean dayPathRegistered;

    /** The widget asks for the fortune of the day it shows: 12 January and 2 November are asked as two days. */
    @Test
    public void theFortuneIsAskedForTheDayItIsFor() throws Exception {
        StandinServer server = StandinServer.start();
        if (!dayPathRegistered) {
            dayPathRegistered = true;
            // a test path whose fortune words are the day it was asked for
            server.register("api.app.example", "/test/yunshi/day", r -> StandinServer.Answer.json(
                    "{\"result\":{\"basic\":{\"describe\":\"" + r.param("day") + "\"}}}"));
        }
        PeopleInfo person = new PeopleInfo();
        person.sPersonName = "张-三";
        person.sSex = "男";
        person.iYear = 1990;
        person.iMonth = 3;
        person.iDay = 5;
        assertNotEquals(askedDay(person, new DateInfo(2024, 1, 12)), askedDay(person, new DateInfo(2024, 11, 2)));
    }

    /** The day the server was asked for, as the widget's refresh asks for a day's fortune. */
    private static String askedDay(PeopleInfo person, DateInfo day) throws InterruptedException {
        final String[] asked = new String[1];
        TodayFortuneRequest request = new TodayFortuneRequest();
        request.setUrl("http://api.app.example/test/yunshi/day");
        request.requestBackground(FortuneRequestUtil.createParamsForDate(person, day.toDate()),
                new TodayFortuneRequest.TodayFortuneOnResponseListener() {
                    @Override
                    public void onRequestSuccess(TodayFortuneResult result) {
                        asked[0] = result.response.result.basic.describe;
                    }

                    @Override
                    public void onRequestFail(TodayFortuneResult result) {
                        asked[0] = "failed " + result.errCode;
                    }
                });
        for (int i = 0; i < 600 && asked[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return asked[0];
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
