package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetCalendarConfigure;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/** The calendar widgets under the widget host: the month widget draws today, the configure screen answers the host. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    @Test
    public void monthWidgetShowsThisMonthWithTodayMarked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int id = host.createWidget(WidgetCalendar_4x4.class, R.layout.widget_calendar_4x4);

        Calendar now = Calendar.getInstance();
        String title = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        View today = null;
        // The provider draws on its refresh thread; the host shows what it hands over.
        for (int i = 0; i < 100 && today == null; i++) {
            View widget = host.getViewFor(id);
            TextView month = widget.findViewById(R.id.monthyear);
            if (month != null && title.contentEquals(month.getText())) {
                today = findVisible(widget, R.id.selected);
            }
            if (today == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("no cell marked as today", today);
        View cell = (View) today.getParent();
        TextView day = cell.findViewById(R.id.date_1);
        TextView lunar = cell.findViewById(R.id.date_2);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
        assertFalse(lunar.getText().toString().isEmpty());
    }

    @Test
    public void configureScreenSavesTheStyleAndReturnsTheWidgetId() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        Activity activity = Robolectric.buildActivity(WidgetCalendarConfigure.class, intent).setup().get();

        activity.findViewById(R.id.radioPreview4x2Cal3).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(3, WidgetUtil.getWidgetPreferences(activity, "widgeFileName").getInt("widget_calendar_style", 0));
    }

    private static View findVisible(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
