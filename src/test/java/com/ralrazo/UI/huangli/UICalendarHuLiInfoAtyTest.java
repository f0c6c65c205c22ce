/*
 * Robolectric tests of the almanac day screen and the screens it starts: day pages, the week and
 * month strips, the yi and ji list, the explanation screens, the date popup, and the cards and
 * news list under the day. Each test builds the activity and idles or polls the main looper until
 * content loaded later shows up. It then checks views, adapter items and the intents recorded by
 * shadowOf(activity).getNextStartedActivity(), often building the started activity from that
 * intent to follow the flow one more screen. Expected almanac values come from the same query
 * service the activity uses, through almanacOf, rather than from fixed text. Cached singletons are
 * dropped before and after every test, and the polling loops wait at most 600 rounds of 50 ms,
 * about 30 s.
 */
package com.ralrazo.UI.huangli;

import com.ralrazo.Singletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

import java.util.ArrayList;
import java.util.Calendar;

/** The almanac tab opens on today and follows a swipe of the day pager to the next day. */
@RunWith(RobolectricTestRunner.class)
public class UICalendarHuLiInfoAtyTest {

    /**
     * The data stores of an earlier test still hold that test's databases (and its profiles); its request
     * queue holds back a same request (the page's cards) behind one whose answer its looper dropped.
     */
    @Before
    @After
    public void forgetTheStoreOfEarlierTests() throws Exception {
        // Because the method carries both @Before and @After, these singletons are forgotten when
        // each test starts and when it ends. A test therefore does not pick up another test's
        // databases, profiles, settings or queued requests, whatever order the tests run in.
        Singletons.forget(WidgetDataManager.class, com.ralrazo.Control.CalendarContext.class,
                com.nd.calendar.storage.DataManagerFactory.class, com.nd.calendar.dbrepoist.UserInfo.class,
                com.nd.calendar.config.ConfigHelper.class, com.ralrazo.request.RequestManager.class);
    }

    /**
     * The expected yi and ji data for a day, read straight from the data layer the page uses.
     * loadYiJi fills the YjcInfo passed in, which is then returned.
     */
    private static YjcInfo almanacOf(UICalendarHuLiInfoAty activity, DateInfo day) {
        YjcInfo info = new YjcInfo();
        WidgetDataManager.getInstance(activity).getCalendarQueryService().loadYiJi(day, info);
        return info;
    }

    /**
     * A bound day page must agree with the data in three ways: the day of month, the lunar day
     * text in the page's own root view, and the first yi entry.
     */
    private static void assertPageShows(HuangLiDayView page, DateInfo day, YjcInfo expected) {
        // Only the day of month is compared here; the lunar day text and the first yi item do the
        // rest of the matching.
        assertEquals(day.day, page.getDate().day);
        assertEquals(expected.getStrNongliDay(),
                ((TextView) page.getRootView().findViewById(R.id.calendar_nongli_day)).getText().toString());
        // This check comes before get(0), so a day with no yi items fails with an assertion
        // instead of an IndexOutOfBoundsException.
        assertFalse(expected.getArrayYi().isEmpty());
        assertEquals(expected.getArrayYi().get(0), page.yiTexts[0].getText().toString());
    }

    @Test
    public void showsTodayAndFollowsADaySwipe() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        // setup() takes the activity through create, start and resume. Idling afterwards runs the
        // work posted to the main looper during those steps, so the title and the day pages are
        // bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        DateInfo today = LunarCalendar.now();
        TextView title = (TextView) activity.findViewById(R.id.calendar_year_month);
        // The title is the year, 年, the month with no zero padding, then 月. For 2026-02-17 it
        // reads 2026年2月.
        assertEquals(today.year + "年" + today.month + "月", title.getText().toString());

        // The day pager sits in the list header of the page.
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        // The current item's page comes from the adapter, not from the pager's child list, so the
        // check does not depend on the order of the pager's children.
        hl_day_page_adapter adapter = (hl_day_page_adapter) dayPager.getAdapter();
        assertPageShows(adapter.obtainPage(dayPager.getCurrentItem()), today, almanacOf(activity, today));
        // a day with no tasks hides only its task block, not the page
        assertEquals(android.view.View.VISIBLE, adapter.obtainPage(dayPager.getCurrentItem()).getRootView().getVisibility());

        Calendar next = Calendar.getInstance();
        // Calendar months start at 0 and DateInfo months start at 1, hence the -1 here and the +1
        // below.
        next.set(today.year, today.month - 1, today.day);
        next.add(Calendar.DAY_OF_MONTH, 1);
        // Adding the day through Calendar rolls the month and the year over. For example,
        // 2026-02-28 plus one day gives DateInfo(2026, 3, 1).
        DateInfo tomorrow = new DateInfo(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
        // Setting the current item stands in for the swipe. The idle that follows runs whatever
        // the page change posted before anything is checked.
        dayPager.setCurrentItem(dayPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertPageShows(adapter.obtainPage(dayPager.getCurrentItem()), tomorrow, almanacOf(activity, tomorrow));
        // The swipe must also move the month calendar's selected day and the title. When tomorrow
        // falls in the next month, the title changes with it.
        assertEquals(tomorrow.day, activity.calendarView.getSelectedDate().day);
        assertEquals(tomorrow.year + "年" + tomorrow.month + "月", title.getText().toString());

        // A second swipe shows the day after, not tomorrow again.
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The same Calendar keeps moving forward, so it now holds today plus two days.
        DateInfo afterTomorrow = new DateInfo(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
        dayPager.setCurrentItem(dayPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertPageShows(adapter.obtainPage(dayPager.getCurrentItem()), afterTomorrow, almanacOf(activity, afterTomorrow));
    }

    @Test
    public void theFullAlmanacShowsEveryYiItemOfADaySwipedToLater() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        hl_day_page_adapter adapter = (hl_day_page_adapter) dayPager.getAdapter();
        // "查看完整黄历" on today's page
        adapter.obtainPage(dayPager.getCurrentItem()).switchView.performClick();

        // The next day's page, built after the tap and bound a moment later, shows every yi item of a day with
        // more than four, as the page the swipe pulls in.
        HuangLiDayView page = null;
        // Swipes up to 30 times until the page one position ahead of the current item has text in
        // its fifth yi slot (index 4). Only a day with more than four yi items fills that slot.
        // Each swipe is followed by a second of looper time so that the delayed bind of that page
        // has run.
        for (int swipes = 0; swipes < 30 && (page == null || page.yiTexts[4].getText().length() == 0); swipes++) {
            dayPager.setCurrentItem(dayPager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            page = adapter.findPage(dayPager.getCurrentItem() + 1);
        }
        // After the loop the page must have a fifth yi item; otherwise none of the days swiped
        // past had more than four.
        assertTrue(page.yiTexts[4].getText().length() > 0);
        // From index 4 onward, only slots that hold text must be VISIBLE. Empty trailing slots are
        // not checked.
        for (int i = 4; i < page.yiTexts.length; i++) {
            if (page.yiTexts[i].getText().length() > 0) {
                assertEquals(page.yiTexts[i].getText().toString(), android.view.View.VISIBLE, page.yiTexts[i].getVisibility());
            }
        }
    }

    @Test
    public void theWeekStripAboveTheDayShowsTodaysWeek() throws Exception {
        // The week strip is read without an initial idle; the loop below waits for its cells to
        // fill.
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        // The strip of the current week that stays on top while the day is scrolled up.
        ViewPager weekPager = (ViewPager) activity.findViewById(R.id.vf_week);
        android.widget.LinearLayout row = (android.widget.LinearLayout)
                ((hl_week_page_adapter) weekPager.getAdapter()).findPage(weekPager.getCurrentItem()).tableLayout.getChildAt(0);
        ArrayList<String> days = new ArrayList<String>();
        // Polls until some cell of the top row shows today's day number, idling the main looper
        // each round. Each round rebuilds the list from the seven cells and records a hidden
        // number as an empty string.
        for (int i = 0; i < 600 && !days.contains(Integer.toString(LunarCalendar.now().day)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            days.clear();
            for (int c = 0; c < 7; c++) {
                TextView number = (TextView) row.getChildAt(c).findViewById(R.id.ItemnumberId);
                days.add(number.getVisibility() == android.view.View.VISIBLE ? number.getText().toString() : "");
            }
        }
        assertTrue(days.toString(), days.contains(Integer.toString(LunarCalendar.now().day)));
        // An empty entry means a hidden cell, so all seven days of the row must be showing.
        assertFalse(days.toString(), days.contains(""));
    }

    @Test
    public void theMonthsDayNumbersStandOutFromTheTableBehindThem() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View month = activity.getWindow().getDecorView().findViewById(R.id.vf_month_week);
        // findViewById returns the first day cell in the month view, which stands for all of them
        // in this color check.
        TextView number = (TextView) month.findViewById(R.id.ItemnumberId);
        // The day numbers are white: the table behind them is not.
        assertTrue(month.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        assertFalse(number.getCurrentTextColor() == ((android.graphics.drawable.ColorDrawable) month.getBackground()).getColor());
    }

    @Test
    public void theWeekdayHeaderStartsOnMondayByDefault() {
        // The header is read right after setup. The singleton reset keeps any week-start setting
        // saved by an earlier test out of this check.
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        android.view.View header = activity.findViewById(R.id.week_layout);
        // 一 is Monday and 日 is Sunday, so tvOne through tvSeven run from Monday to Sunday.
        assertEquals("一", ((TextView) header.findViewById(R.id.tvOne)).getText().toString());
        assertEquals("日", ((TextView) header.findViewById(R.id.tvSeven)).getText().toString());
    }

    @Test
    public void tappingAYiItemOpensTheDaysYiList() throws Exception {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        HuangLiDayView page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem());
        // Clicking the first yi text of today's page should start the full yi list activity for
        // that day.
        page.yiTexts[0].performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UICalendarHuLiAllAty.class.getName(), started.getComponent().getClassName());
        DateInfo today = LunarCalendar.now();
        // The date travels as a Serializable extra named dateInfo; only its day is compared.
        assertEquals(today.day, ((DateInfo) started.getSerializableExtra("dateInfo")).day);

        // The detail screen is built from the captured intent, so it receives exactly the extras
        // the click put in.
        UICalendarHuLiAllAty detail = Robolectric.buildActivity(UICalendarHuLiAllAty.class, started).setup().get();
        // The yi items of the day and its neighbours are read off the main thread, each page on its own, and
        // handed back through the main looper: the day's may come last.
        ArrayList<String> yi = almanacOf(activity, today).getArrayYi();
        ArrayList<String> shown = new ArrayList<String>();
        // Polls until every yi title of today appears among the items of the detail screen's
        // grids. Because the grids of neighbouring days are collected too, extra titles do not
        // matter.
        for (int i = 0; i < 600 && !shown.containsAll(yi); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            collectGridItems(detail.getWindow().getDecorView(), shown);
        }
        // The format pads the month and day to two digits. For example, 2026-2-7 is shown as
        // 2026-02-07.
        assertEquals(today.getDateTime("%04d-%02d-%02d"),
                ((TextView) detail.findViewById(R.id.hl_all_date)).getText().toString());
        assertTrue(shown.containsAll(yi));
        // the 忌 tab of the day shown switches the list to its ji items
        ViewPager days = (ViewPager) detail.findViewById(R.id.hl_all_pager);
        android.view.View day = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children as well. The child whose left edge
            // equals the pager's scroll offset is the page on screen, and the last such child
            // wins.
            day = days.getChildAt(i).getLeft() == days.getScrollX() ? days.getChildAt(i) : day;
        }
        Finger.tap(day.findViewById(R.id.calendar_ji_layout));
        // After the 忌 tab is tapped, its bottom marker shows and the 宜 marker is GONE.
        assertEquals(android.view.View.VISIBLE, day.findViewById(R.id.calendar_ji_bottom_tab).getVisibility());
        assertEquals(android.view.View.GONE, day.findViewById(R.id.calendar_yi_bottom_tab).getVisibility());
        // The 宜 tab is restored before the grid below is read.
        Finger.tap(day.findViewById(R.id.calendar_yi_layout));

        // A yi item of the list opens its explanation from the almanac database.
        GridView grid = firstGrid(detail.getWindow().getDecorView());
        HuangLiInfo item = (HuangLiInfo) grid.getAdapter().getItem(0);
        // getView(0, null, grid) builds a fresh item view from the adapter. Clicking it runs the
        // click handling the adapter attached to that view, even though the view is not in the
        // window.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent explain = shadowOf(detail).getNextStartedActivity();
        assertEquals(UIHLiYiJiAty.class.getName(), explain.getComponent().getClassName());
        UIHLiYiJiAty itemScreen = Robolectric.buildActivity(UIHLiYiJiAty.class, explain).setup().get();
        // The explanation screen's toolbar shows the tapped item's title, and its explanation text
        // must not be empty.
        assertEquals(item.getTitle(), ((TextView) itemScreen.findViewById(R.id.ToolBarTextid)).getText().toString());
        assertFalse(((TextView) itemScreen.findViewById(R.id.hlExplainId)).getText().toString().isEmpty());
    }

    @Test
    public void theDaysGodRowsShowAndATapOpensTheirExplanation() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        android.view.View page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView();
        // Each of the three god rows, 吉神, 胎神 and 凶神, must have text for today.
        for (int id : new int[]{R.id.tv_jishen_info, R.id.tv_taishen_info, R.id.tv_xiongshen_info}) {
            assertFalse(((TextView) page.findViewById(id)).getText().toString().isEmpty());
        }

        // a touch on the row's title opens the explanation of the row
        Finger.tap(page.findViewById(R.id.tv_jishen));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UIHLiExplainAty.class.getName(), started.getComponent().getClassName());
        // The explanation screen receives the row as a HuangLiInfo in the data extra. Its content
        // must equal the text shown in the row.
        HuangLiInfo row = (HuangLiInfo) started.getSerializableExtra("data");
        assertEquals("吉神宜趋", row.getTitle());
        assertEquals(((TextView) page.findViewById(R.id.tv_jishen_info)).getText().toString(), row.getContent());
    }

    @Test
    public void theChongTextGoesOnlyWithItsOwnExplanation() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        // a touch on the 冲 row of 2026-02-17 (狗日冲龙), picked in the date picker, in the full almanac
        activity.selectDateIfChanged(new DateInfo(2026, 2, 17));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView();
        // tvHlSwitch is tapped first so that the 冲 row is tapped inside the full almanac, as the
        // comment above says.
        Finger.tap(page.findViewById(R.id.tvHlSwitch));
        Finger.tap(page.findViewById(R.id.hl_chong_1));
        // The 冲 explanation screen is built and set up before the date changes, so its loading
        // runs ahead of the later 吉神 explanation.
        Robolectric.buildActivity(UIHLiExplainAty.class, shadowOf(activity).getNextStartedActivity()).setup();
        // the 吉神 explanation of 2026-09-25 opened later has none of its text
        activity.selectDateIfChanged(new DateInfo(2026, 9, 25));
        shadowOf(Looper.getMainLooper()).idle();
        page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView();
        Finger.tap(page.findViewById(R.id.tv_jishen));
        android.widget.ListView rows = (android.widget.ListView) Robolectric.buildActivity(UIHLiExplainAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.hlExplanListId);
        // Reads the description of the first row of the later 吉神 explanation, built the same way
        // an adapter row is.
        String describe = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.hlNounExplainId)).getText().toString();
        assertFalse(describe.isEmpty());
        // 冲龙日 is the opening of the 冲 text from 2026-02-17, so a 吉神 description that begins with
        // it would carry over the earlier screen's text.
        assertFalse(describe, describe.startsWith("冲龙日"));
    }

    @Test
    public void theDaysTermRowsOpenAnExplanationOfEachPart() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        android.view.View page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView();
        // 彭祖 has two taboos, 吉神 and 凶神 their list, 胎神, 二十八宿 and 建除 one entry each.
        for (int id : new int[]{R.id.tv_pengzu_info, R.id.tv_jishen_info, R.id.tv_xiongshen_info,
                R.id.tv_taishen_info, R.id.tv_28star_info, R.id.tv_jianchu_info}) {
            // The text is read before the click and compared with the explanation's row count
            // below.
            String text = ((TextView) page.findViewById(id)).getText().toString();
            page.findViewById(id).performClick();
            UIHLiExplainAty explain = Robolectric.buildActivity(UIHLiExplainAty.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // 胎神 expects one row whatever its text. Every other row expects one list row per
            // space-separated part: a text with two spaces gives three parts, so three rows.
            int parts = id == R.id.tv_taishen_info ? 1 : text.split(" ").length;
            assertEquals(text, parts, ((android.widget.ListView) explain.findViewById(R.id.hlExplanListId)).getAdapter().getCount());
            // 返回 closes the explanation
            Finger.tap(explain.findViewById(R.id.hlExplainbackId));
            // The back button must finish the explanation before the loop moves on to the next
            // row.
            assertTrue(explain.isFinishing());
        }
    }

    @Test
    public void theFullAlmanacsChongRowAndGodsDirectionsAnswerATouch() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        android.view.View page = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView();
        // The row reads like 马日冲鼠: the explanation is of the animal clashed, 鼠.
        TextView chongText = (TextView) page.findViewById(R.id.hl_chong_1);
        // The row text is read before the full almanac opens, and its last character is the animal
        // compared with below.
        String chong = chongText.getText().toString();
        // it shows in the full almanac
        Finger.tap(page.findViewById(R.id.tvHlSwitch));
        Finger.tap(chongText);
        android.widget.ListView rows = (android.widget.ListView) Robolectric.buildActivity(UIHLiExplainAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.hlExplanListId);
        assertEquals(1, rows.getAdapter().getCount());
        // The last character names the clashed animal. For example, 马日冲鼠 has length 4, so
        // substring(3) gives 鼠.
        assertEquals(chong.substring(chong.length() - 1),
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.hlNounId)).getText().toString());

        // The gods' directions of the full almanac open the direction screen.
        Finger.tap(page.findViewById(R.id.calendar_txt_cai_direction));
        // The wealth direction text in the full almanac must start the direction screen.
        assertEquals(UIWealthyDirectionAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search in tree order that returns the first GridView with a nonempty adapter. It
     * returns null when there is none.
     */
    private static GridView firstGrid(android.view.View view) {
        // A GridView that has no adapter, or an empty one, is not returned; the search goes on
        // into its children through the ViewGroup branch.
        if (view instanceof GridView && ((GridView) view).getAdapter() != null && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = firstGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the title of every item of every GridView under the view, in tree order. The search
     * does not go inside a GridView, and each item is cast to HuangLiInfo.
     */
    private static void collectGridItems(android.view.View view, ArrayList<String> out) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                out.add(((HuangLiInfo) ((GridView) view).getAdapter().getItem(i)).getTitle());
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectGridItems(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aLunarDatePickedInThePopupOpensItsSolarDay() {
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ly_calendar_year_month).performClick();
        // The popup is taken from the application shadow as the latest popup window shown. Opening
        // it must happen through the click just above.
        DateLunarPopupWindow popup = (DateLunarPopupWindow) shadowOf(activity.getApplication()).getLatestPopupWindow();
        android.view.View content = popup.getContentView();

        // The wheels report the lunar new year of 2026, which is 17 February.
        ((CheckBox) content.findViewById(R.id.tbtnLunar)).setChecked(true);
        DateInfo lunarNewYear = new DateInfo(2026, 1, 1);
        // Lunar 2026-1-1 is reported as the wheels' new date. The popup's date line must show its
        // solar day, 17 February, with a space after 年, unlike the title format.
        popup.onDateChange(1, lunarNewYear);
        assertEquals("2026年 2月17日", ((TextView) content.findViewById(R.id.textdateinfoId)).getText().toString());
        // Confirming the popup moves the screen to the chosen solar day; the idle lets the page
        // rebind.
        content.findViewById(R.id.setdateId).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The title follows the confirmed date's solar month, 2026年2月, not the lunar month.
        assertEquals("2026年2月", ((TextView) activity.findViewById(R.id.calendar_year_month)).getText().toString());
        ViewPager dayPager = (ViewPager) activity.getWindow().getDecorView().findViewById(R.id.vf_day);
        DateInfo shown = ((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getDate();
        assertEquals(17, shown.day);
        assertEquals(2, shown.month);

        // The day's festival row opens the festival's explanation.
        Finger.tap(((hl_day_page_adapter) dayPager.getAdapter()).obtainPage(dayPager.getCurrentItem()).getRootView().findViewById(R.id.hl_jieri_value));
        UIHLiExplainAty festival = Robolectric.buildActivity(UIHLiExplainAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = (android.widget.ListView) festival.findViewById(R.id.hlExplanListId);
        assertEquals("春节", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.hlNounId)).getText().toString());
    }

    @Test
    public void theCardsOfThePageInfoShowUnderTheDay() throws Exception {
        // StandinServer is started before the activity is built, so the page's card requests have
        // something to answer them.
        StandinServer.start();
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        android.widget.LinearLayout cards = (android.widget.LinearLayout)
                activity.getWindow().getDecorView().findViewById(R.id.hl_card_container);
        // Polls until the card container has at least one child, idling the main looper between
        // sleeps.
        for (int i = 0; i < 600 && cards.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The tools card with its link to all tools, then the fortune card asking for a profile.
        assertEquals(2, cards.getChildCount());
        assertEquals("黄历工具", ((TextView) cards.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("更多", ((TextView) cards.getChildAt(0).findViewById(R.id.tvMore)).getText().toString());
        GridView tools = (GridView) cards.getChildAt(0).findViewById(R.id.gvItems);
        assertEquals(android.view.View.VISIBLE, cards.getChildAt(0).findViewById(R.id.layoutItems).getVisibility());
        // The tools grid must have drawn two item views.
        assertEquals(2, tools.getChildCount());
        // A tool opens its screen through the router: the food library is the food screen's categories (act 270).
        Finger.tap(tools.getChildAt(0));
        Intent food = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dalneno.health.ui.FoodInfoActivity.class.getName(), food.getComponent().getClassName());
        // The router's act code reaches the food screen inside the URL extra, checked as cAct=270.
        assertTrue(food.getStringExtra("INTENT_KEY_FOOD_INF_CACT_URL").contains("cAct=270"));
        // With no saved person, the fortune card shows its not-loaded panel.
        assertEquals(android.view.View.VISIBLE,
                cards.getChildAt(1).findViewById(R.id.calendar_today_fortune_unload_layout).getVisibility());
        // 更多 opens the page of all tools.
        Finger.tap(cards.getChildAt(0).findViewById(R.id.tvMore));
        assertEquals(HliToolsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFortuneCardShowsTheFortuneOfTheSavedPerson() throws Exception {
        StandinServer.start();
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        // Tapping the fortune card's not-loaded panel starts the personal info screen; the setup
        // below builds it from that intent.
        Finger.tap(cardsOf(activity).getChildAt(1).findViewById(R.id.calendar_today_fortune_unload_layout));
        com.ralrazo.UI.fortune.UIPersonalInfoAty info = Robolectric.buildActivity(com.ralrazo.UI.fortune.UIPersonalInfoAty.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) info.findViewById(R.id.fortune_person_name)).setText("张三");
        // Saving the entered name stores a person, and the second instance of the almanac below
        // reads it back. The singletons are only reset between tests, not inside this one.
        info.findViewById(R.id.fortune_person_save).performClick();

        UICalendarHuLiInfoAty again = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        android.view.View card = cardsOf(again).getChildAt(1);
        TextView color = (TextView) card.findViewById(R.id.fortune_color);
        // Polls until the fortune color text is filled; the fortune is fetched after the card is
        // built.
        for (int i = 0; i < 600 && color.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.calendar_today_fortune_content_layout).getVisibility());
        assertFalse(color.getText().toString().isEmpty());
        // the loading tip went with its panel
        assertFalse(card.findViewById(R.id.fortune_load_error_tips).isShown());
        // and the fortune opens its page
        Finger.tap(card.findViewById(R.id.calendar_today_fortune_content_layout));
        assertEquals(com.ralrazo.UI.fortune.UIFortuneMainAty.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Polls until the card container has a child, up to about 30 s. It returns the container even
     * when it is still empty.
     */
    private static android.widget.LinearLayout cardsOf(UICalendarHuLiInfoAty activity) throws InterruptedException {
        android.widget.LinearLayout cards = (android.widget.LinearLayout)
                activity.getWindow().getDecorView().findViewById(R.id.hl_card_container);
        for (int i = 0; i < 600 && cards.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cards;
    }

    @Test
    public void aKnowledgeCardOfTheNewsListOpensItsAudioAlbum() throws Exception {
        StandinServer.start();
        UICalendarHuLiInfoAty activity = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
        // the page's news list holds a knowledge card, filled from the content feed (data/audio.json, type 1000)
        android.widget.ListView list = ((com.ralrazo.UI.weather.view.PullRefreshNewsListView)
                activity.getWindow().getDecorView().findViewById(R.id.pull_refresh_root)).getListView();
        int knowledge = -1;
        // Looks for the knowledge card in the news list, idling 100 ms of looper time each round
        // and checking again.
        for (int i = 0; i < 600 && knowledge < 0; i++) {
            Thread.sleep(50);
            // while the main queue's lock is held, no other thread posts to it: the feed's load, started when the
            // card comes in, answers (on the main thread) only after the 10 s of the page's time below
            synchronized (Looper.getMainLooper().getQueue()) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Starts after the header views, so positions match the adapter's items.
                for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount() && knowledge < 0; p++) {
                    Object card = list.getAdapter().getItem(p);
                    // Reassigns -1 for every item that is not a knowledge card. It stops at the
                    // first match because the loop condition tests knowledge < 0.
                    knowledge = card instanceof com.ralrazo.UI.news.bean.NewsCardInfo
                            && ((com.ralrazo.UI.news.bean.NewsCardInfo) card).isKnowledgeCard() ? p : -1;
                }
                // Once the card is found, 20 steps of 500 ms move the clock forward 10 s, idling
                // after each step, all while the queue lock is still held.
                for (int s = 0; s < 20 && knowledge >= 0; s++) {
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        assertTrue("no knowledge card in the news list", knowledge >= 0);
        // the card gets its item when the feed answers, however late
        com.ralrazo.UI.news.bean.NewsCardInfo card = (com.ralrazo.UI.news.bean.NewsCardInfo) list.getAdapter().getItem(knowledge);
        // Waits for the feed's answer to set the card's item, giving the main looper 100 ms of
        // time and sleeping 50 ms each round.
        for (int i = 0; i < 600 && card.knowledgeItem == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the knowledge card never got its item", card.knowledgeItem != null);

        // a tap opens the feed's first item, album 501, through the content module's transfer screen
        list.performItemClick(list.getAdapter().getView(knowledge, null, list), knowledge, 0);
        // albumOpenedBy checks that the transfer screen this tap started opens album 501.
        albumOpenedBy(shadowOf(activity).getNextStartedActivity());

        // back on the main screen, the weather tab opens the audio home the tap left pending
        com.ralrazo.UI.weather.UIWeatherHomeAty weather = Robolectric.buildActivity(
                com.ralrazo.UI.weather.UIWeatherHomeAty.class).setup().get();
        String opened = "";
        // Reads the weather screen's started intents in order until one has SHOW_BACK_VIEW set to
        // true. If none has it, opened stays empty and the assertion fails.
        for (Intent next = shadowOf(weather).getNextStartedActivity(); next != null && opened.isEmpty();
                next = shadowOf(weather).getNextStartedActivity()) {
            opened = next.getBooleanExtra("SHOW_BACK_VIEW", false) ? next.getComponent().getClassName() : "";
        }
        assertEquals(com.dalneno.content.activity.ContentMainActivity.class.getName(), opened);
    }

    /** The album screen that the content module's transfer screen, started by a knowledge card, opens: album 501. */
    public static Intent albumOpenedBy(Intent transfer) {
        // Builds the transfer screen from the intent the knowledge card started. Its next started
        // activity must be the album detail screen with ALBUM_ID 501.
        com.dalneno.content.activity.HomeTransferActivity hop = Robolectric.buildActivity(
                com.dalneno.content.activity.HomeTransferActivity.class, transfer).setup().get();
        Intent album = shadowOf(hop).getNextStartedActivity();
        assertEquals(com.dalneno.content.activity.XmlyAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // getLongExtra falls back to 0 when the extra is missing, so a missing album id fails here
        // instead of throwing.
        assertEquals(501L, album.getLongExtra("ALBUM_ID", 0));
        return album;
    }
}
