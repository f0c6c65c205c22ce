/*
 * Drives the calendar widgets and their configure screen under Robolectric's widget host shadow,
 * then reads back what the host shows. The month tests bind an id to WidgetCalendar_4x4 and hand a
 * new provider an ACTION_APPWIDGET_UPDATE. Because the provider draws off the main thread, each
 * test then polls the host, idling the main looper and sleeping between reads. The first test
 * saves a task through UICalendarSetTaskAty beforehand, so today's cell has something to show.
 * Helpers build the expected month title, lay a widget out at 480x480 so it has sizes and
 * positions, tap its controls and search its tree for a visible view by id.
 */
package com.ralrazo.Widget;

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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.dao.ScheduleDao;
import com.nd.todo.task.dao.TaskDao;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.task.store.TaskStore;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.setting.UISettingCalendarAty;
import com.ralrazo.Widget.Calendar.WidgetCalendarConfigure;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x2;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The calendar widgets under the widget host: the month widget draws today and its task and turns the month by its arrows, the week widget reads its title once, the configure screen answers the host. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    /** Both task stores keep the database of the test that made them, the account its user: opened anew before, dropped after. */
    @Before
    @After
    public void freshTaskStores() throws Exception {
        // Runs both before and after each test, so no test picks up a database helper, task store
        // or account cached while another test's application was current.
        Singletons.forget(TodoDatabaseHelper.class, TaskStore.class, TaskDao.class, ScheduleDao.class,
                CfgDBHelper.class, MainPro.class, OperTask.class, com.ralrazo.common.AccountManager.class);
    }

    @Test
    public void monthWidgetShowsThisMonthWithTodayMarkedAndItsTaskAndTurnsByItsArrows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based while DateInfo takes the calendar month, hence the +1; the
        // task then falls on the day the widget marks as today.
        Intent set = new Intent(context, UICalendarSetTaskAty.class).putExtra("time",
                new DateInfo(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
        Activity setTask = Robolectric.buildActivity(UICalendarSetTaskAty.class, set).setup().get();
        ((EditText) setTask.findViewById(R.id.edit_title)).setText("Pay rent");
        // Clicking save stores the "Pay rent" task, which the widget must later show in its first
        // event row.
        setTask.findViewById(R.id.btn_save).performClick();

        // the home screen binds a widget to the provider and asks it for its views
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, WidgetCalendar_4x4.class);
        // Any id works once bound; the Sunday test binds 8, so the two tests never share an id.
        int id = 7;
        host.addBoundWidget(id, info);
        // Delivers the update broadcast straight to a fresh provider instance and lists only the
        // bound id, as the host would.
        new WidgetCalendar_4x4().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));

        // Computed before the arrows move `now`, so the final check can compare the returned month
        // against this original title.
        String title = title(now);
        View today = null;
        // The provider draws on its refresh thread; the host shows what it hands over, today's tasks last.
        for (int i = 0; i < 300 && today == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View widget = host.getViewFor(id);
            if (widget != null && title.contentEquals(((TextView) widget.findViewById(R.id.TextViewMonth)).getText())
                    && "Pay rent".contentEquals(((TextView) widget.findViewById(R.id.event_txt_1)).getText())) {
                // findViewById would return the first R.id.selected even if hidden, but only the
                // visible marker belongs to today.
                today = findVisible(widget, R.id.selected);
            }
            // Sleeps only on a miss, so a found view ends the loop at once.
            if (today == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("no cell marked as today with the task row", today);
        // The marker's parent is its day cell, so the day, lunar and task views below all come
        // from that same cell.
        View cell = (View) today.getParent();
        TextView day = cell.findViewById(R.id.date_1);
        TextView lunar = cell.findViewById(R.id.date_2);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
        assertFalse(lunar.getText().toString().isEmpty());
        ImageView task = cell.findViewById(R.id.img_task);
        // getCreatedFromResId names the resource the drawable came from; icon_has_task shows that
        // the cell knows about the saved task.
        assertEquals(R.drawable.icon_has_task, shadowOf(task.getDrawable()).getCreatedFromResId());
        // the title reads once, and each cell's lunar label stands below its day
        View widget = laidOut(host.getViewFor(id));
        assertEquals(View.GONE, widget.findViewById(R.id.monthyear).getVisibility());
        assertTrue(lunar.getTop() >= day.getBottom());

        // its arrows turn to the next month and back
        tap(widget, R.id.btn4x4_rightarrow);
        now.add(Calendar.MONTH, 1);
        assertEquals(title(now), waitForTitle(host, id, now));
        // The view is fetched again because the provider hands the host a new view after each
        // redraw.
        tap(host.getViewFor(id), R.id.btn4x4_leftarrow);
        now.add(Calendar.MONTH, -1);
        assertEquals(title, waitForTitle(host, id, now));
    }

    @Test
    public void monthWidgetHeadsItsColumnsFromSundayWhenTheWeekStartsOnSunday() throws Exception {
        // the month widget's worker of an earlier test draws for that test's application until it ends
        Field worker = WidgetCalendar_4x4.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        Thread earlier = (Thread) worker.get(null);
        if (earlier != null) {
            earlier.join();
        }
        // Forgets the cached config and settings objects so the tap below is stored in, and read
        // back from, this test's application.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                com.nd.calendar.config.SettingsStore.class, com.nd.calendar.config.SettingsPrefs.class);
        Context context = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(UISettingCalendarAty.class).setup().get();
        Touch.tapCentre(settings.findViewById(R.id.setting_ll_week_sunday));

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, WidgetCalendar_4x4.class);
        int id = 8;
        host.addBoundWidget(id, info);
        new WidgetCalendar_4x4().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Starts empty so the loop runs until the first column header has text, within about 30 s.
        String first = "";
        for (int i = 0; i < 300 && first.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View widget = host.getViewFor(id);
            first = widget == null ? "" : ((TextView) widget.findViewById(R.id.day1)).getText().toString();
            if (first.isEmpty()) {
                Thread.sleep(100);
            }
        }
        View widget = host.getViewFor(id);
        // With the week starting on Sunday, the first column reads 周日, the second 周一 and the
        // seventh 周六.
        assertEquals("周日", first);
        assertEquals("周一", ((TextView) widget.findViewById(R.id.day2)).getText().toString());
        assertEquals("周六", ((TextView) widget.findViewById(R.id.day7)).getText().toString());
    }

    @Test
    public void weekWidgetReadsItsTitleOnce() throws Exception {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget inflates the given layout for a new id and has the provider update it, so
        // the view exists at once but its text arrives later.
        View widget = host.getViewFor(host.createWidget(WidgetCalendar_4x2.class, R.layout.widget_calendar_4x2));
        TextView week = widget.findViewById(R.id.TextViewWeek);
        // Up to 600 waits of 50 ms, about 30 s, for the title to be filled.
        for (int i = 0; i < 600 && week.getText().length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(week.getText().toString().startsWith("第"));
        // the filling helper's month and week stand hidden beside the provider's
        assertEquals(View.GONE, widget.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.week).getVisibility());
    }

    @Test
    public void configureScreenSavesTheStyleAndReturnsTheWidgetId() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        // Id 42 is what the screen must hand back in its result intent.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        Activity activity = Robolectric.buildActivity(WidgetCalendarConfigure.class, intent).setup().get();

        TextView third = activity.findViewById(R.id.radioPreview4x2Cal3);
        // Lets work posted during setup run before the tap lands.
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tapCentre(third);

        assertEquals("样式三", third.getText().toString());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // A stored style of 3 under widget_calendar_style; the 0 default would show if the screen
        // saved nothing.
        assertEquals(3, WidgetUtil.getWidgetPreferences(activity, "widgeFileName").getInt("widget_calendar_style", 0));
    }

    /**
     * Builds the title the widget shows: a Calendar at MONTH 2 gives its year, then 年, then 3,
     * then 月.
     */
    private static String title(Calendar month) {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    /** The provider draws on its refresh thread, after the host delivered the tap's broadcast. */
    private static String waitForTitle(ShadowAppWidgetManager host, int id, Calendar month) throws Exception {
        String text = null;
        for (int i = 0; i < 600 && !title(month).equals(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            View widget = host.getViewFor(id);
            text = widget == null ? null : ((TextView) widget.findViewById(R.id.TextViewMonth)).getText().toString();
        }
        return text;
    }

    /**
     * Fixes the widget at exactly 480 by 480 from the origin, so child views get non-zero sizes
     * and positions.
     */
    private static View laidOut(View widget) {
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 480);
        return widget;
    }

    /** The host's tap on a control of the widget: the control shows a word to tap, and the host clicks it. */
    private static void tap(View widget, int id) {
        // The control must have width and a word on it; otherwise there would be nothing for a
        // user to tap.
        TextView arrow = laidOut(widget).findViewById(id);
        assertTrue(arrow.getWidth() > 0 && arrow.getText().length() > 0);
        arrow.performClick();
    }

    /**
     * Depth-first, parent before children, and returns the first visible match; a hidden view
     * carrying the id is skipped, but its children are still searched.
     */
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
