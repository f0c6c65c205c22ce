/*
 * Drives the almanac cards and their detail screens under Robolectric. Each test builds a card, or
 * an intent for a fixed day, and checks that a click starts the expected activity with that day in
 * its extras. It then builds that activity from the recorded intent and inspects its views.
 * Screens that load in the background are polled by idling the main looper between short sleeps,
 * up to a bound, before anything is asserted. The history tests call StandinServer.start first so
 * the screens' requests are answered, and row() lays lists out by hand for the explain test.
 */
package com.peltaren.calendar.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.calendar.almanac.R;
import com.jalveDex.CUIIntentFactory;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.jalveDex.CUIProxy;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.model.almanac.card.YiJiCard;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCard;

import com.ralrazo.UI.almanac.HistoryTodayFullListActivity;
import com.ralrazo.UI.huangli.Finger;
import com.ralrazo.Touch;
import com.ralrazo.model.almanac.card.HistoryTodayCard;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.UI.almanac.bean.HistoryTodayItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.QTabView;
import standin.server.StandinServer;

/** The almanac page's cards open their detail screens on the card's day, showing that day's data. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacDetailScreensTest {

    /**
     * The day shared by most tests; DateInfo takes year, month and day, and the assertions compare
     * its month and day fields with what the screens receive.
     */
    private final DateInfo day = new DateInfo(2026, 3, 21);

    /**
     * Takes the next intent the activity started, as recorded by its Robolectric shadow, and fails
     * unless that intent targets the expected class; if nothing was started, the call on
     * getComponent throws and the test fails with that exception instead.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theYiJiCardOpensTheLuckyDayCategoriesOfItsDay() throws Exception {
        // A bare activity hosts the card so that the card's startActivity call is recorded on this
        // activity's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YiJiCard card = new YiJiCard();
        // The card is attached before its view is used; the day is set after attaching and is
        // still carried by the click, so it is read when the click happens.
        card.onAttach(host, new FrameLayout(host));
        card.dateInfo = day;
        card.getView().findViewById(com.ralrazo.UI.R.id.imageView).performClick();
        Intent intent = started(host, LuckyDayActivity.class);
        // The day travels as a serializable DateInfo under this key.
        assertEquals(day.day, ((DateInfo) intent.getSerializableExtra("INTENT_KEY_DATE_INFO")).day);

        LuckyDayActivity screen = Robolectric.buildActivity(LuckyDayActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lucky_list_view);
        // The category list's adapter is set only once loading ends, so the loop waits up to 600
        // rounds of 50 ms, about 30 seconds.
        for (int i = 0; i < 600 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hot group comes first, then the categories of the almanac data.
        assertEquals("热门", ((com.peltaren.calendar.UI.huangli.bean.YijiCategoryItem)
                list.getExpandableListAdapter().getGroup(0)).getName());
        // A group count above one means that at least one category from the almanac data follows
        // the hot group.
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 1);

        // A hot item opens the days of the card's day range that suit it.
        GridView hot = (GridView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Group 0, child 0 is a grid of hot items; a click on its first cell starts YijiActivity
        // for that item, 嫁娶, carrying the card's day.
        hot.performItemClick(null, 0, 0);
        Intent days = started(screen, YijiActivity.class);
        assertEquals("嫁娶", days.getStringExtra("INTENT_KEY_TITLE"));
        // Month and day are both compared, which shows the card's day is passed on and not
        // today's.
        assertEquals(day.month, ((DateInfo) days.getSerializableExtra("INTENT_KEY_DATE")).month);
        assertEquals(day.day, ((DateInfo) days.getSerializableExtra("INTENT_KEY_DATE")).day);
    }

    @Test
    public void theFlyStarCardOpensTheFlyStarsOfItsDay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlyStarCard card = new FlyStarCard();
        card.onAttach(host, new FrameLayout(host));
        card.dateInfo = day;
        // Here the whole card view is the click target, unlike the image view used for the yi-ji
        // card.
        card.getView().performClick();
        Intent intent = started(host, FlyStarDetailActivity.class);

        FlyStarDetailActivity screen = Robolectric.buildActivity(FlyStarDetailActivity.class, intent).setup().get();
        // The expected values come from CalendarInfo.getFlyStarInfo for the same day, so the test
        // checks that the screen shows this lookup's title and first palace, not fixed star
        // values.
        FlyingStarsInfoProcess.FlyStarInfo expected = CalendarInfo.getFlyStarInfo(day);
        assertEquals("流日:" + expected.title, ((TextView) screen.findViewById(R.id.tvDay)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.gvJiuGong);
        // The grid adapter holds the nine palaces, and item 0 must equal the first entry of
        // flyingStatIndexInfo.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(expected.flyingStatIndexInfo[0], grid.getAdapter().getItem(0));
        // The nine palaces show as three rows of three.
        shadowOf(Looper.getMainLooper()).idle();
        // Child views exist only after a layout pass, which idling the main looper lets run. After
        // that, the ninth cell must be visible, have a height above zero and sit lower than the
        // first cell, that is, on a later row.
        assertEquals(9, grid.getChildCount());
        assertTrue(grid.getChildAt(8).isShown() && grid.getChildAt(8).getHeight() > 0 && grid.getChildAt(8).getTop() > grid.getChildAt(0).getTop());
    }

    @Test
    public void theMoonAndPhenologyIntentsShowTheirDay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoonDetailActivity moon = Robolectric.buildActivity(MoonDetailActivity.class,
                CUIIntentFactory.createMoonDetailIntent(host, day)).setup().get();
        // The Gregorian date is written with year, month and day characters, and the lunar line
        // must equal LunarUtil's string for the same day.
        assertEquals("2026年3月21日", ((TextView) moon.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(LunarUtil.getLunarDateString(day), ((TextView) moon.findViewById(R.id.tvDateLunar)).getText().toString());
        MoonInfo phase = CalendarInfo.getMoonInfo(day);
        assertNotNull(phase);
        // The name shown is the phase type from CalendarInfo.getMoonInfo, which must not be null
        // for this day.
        assertEquals(phase.getMoonType(), ((TextView) moon.findViewById(R.id.tvMoonName)).getText().toString());
        // The shared title bar names the screen, the page background lies behind the whole page, and its back closes the screen.
        assertEquals("月相", moon.getTitleView().getTitleTextView().getText().toString());
        assertTrue(moon.getTitleView().getTitleTextView().isShown());
        // Equal heights of the content view and the theme background show that the background
        // spans the whole page.
        assertEquals(moon.findViewById(android.R.id.content).getHeight(), moon.getThemeBackground().getHeight());
        // A tap on the title bar's back view must finish the activity.
        Finger.tap(moon.getTitleView().getBackView());
        assertTrue(moon.isFinishing());

        // A phenology shows on the first day of each of a term's three pentads: 20 March 2026 is the vernal equinox.
        DateInfo equinox = new DateInfo(2026, 3, 20);
        // As for the moon screen, the intent comes from CUIIntentFactory, here carrying the
        // equinox day.
        PhenologyDetailActivity phenology = Robolectric.buildActivity(PhenologyDetailActivity.class,
                CUIIntentFactory.createPhenologyDetailIntent(host, equinox)).setup().get();
        Phenology expected = CalendarInfo.getPhenology(equinox);
        // The fixed name checks the lookup's own answer, and the next line checks that the screen
        // shows it.
        assertEquals("初候.玄鸟至", expected.name);
        assertEquals(expected.name, ((TextView) phenology.findViewById(R.id.tvPhenologyTitle)).getText().toString());
    }

    @Test
    public void aPhenologyEarlyInJanuaryCountsFromTheLastWinterSolstice() {
        // 22 December 2023 is the winter solstice, so 1 January 2024 opens its third pentad.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike the equinox case, the title is compared only with a fixed string, so this checks
        // the lookup's answer for a day in the first days of a year.
        PhenologyDetailActivity phenology = Robolectric.buildActivity(PhenologyDetailActivity.class,
                CUIIntentFactory.createPhenologyDetailIntent(host, new DateInfo(2024, 1, 1))).setup().get();
        assertEquals("三候.水泉动", ((TextView) phenology.findViewById(R.id.tvPhenologyTitle)).getText().toString());
    }

    @Test
    public void theHistoryCardsMoreOpensTheDaysEventsFromTheServer() throws Exception {
        // The server is started before the card data and the list screen are built, since both
        // read the day's events from it.
        StandinServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DateInfo december16 = new DateInfo(2026, 12, 16);
        HistoryTodayCardData data = new HistoryTodayCardData("https://weatherapi.com/api/history/today?date=12-16");
        // The card data gets the day through updateData, with a null second argument, before
        // setModel hands it to the card.
        data.updateData(december16, null);
        HistoryTodayCard card = new HistoryTodayCard();
        card.onAttach(host, new FrameLayout(host));
        card.setModel(data);
        // onMoreClick is called directly instead of clicking a view, and it must start the full
        // list screen.
        card.onMoreClick();
        Intent intent = started(host, HistoryTodayFullListActivity.class);

        HistoryTodayFullListActivity screen = Robolectric.buildActivity(HistoryTodayFullListActivity.class, intent).setup().get();
        // The eight date cells spell the day, one digit a cell.
        StringBuilder cells = new StringBuilder();
        // The eight cell ids are read in order, so joining their texts gives year, month and day
        // as eight digits.
        for (int id : new int[]{com.ralrazo.UI.R.id.tv_date_1, com.ralrazo.UI.R.id.tv_date_2, com.ralrazo.UI.R.id.tv_date_3, com.ralrazo.UI.R.id.tv_date_4,
                com.ralrazo.UI.R.id.tv_date_5, com.ralrazo.UI.R.id.tv_date_6, com.ralrazo.UI.R.id.tv_date_7, com.ralrazo.UI.R.id.tv_date_8}) {
            cells.append(((TextView) screen.findViewById(id)).getText());
        }
        assertEquals("20261216", cells.toString());
        // The list uses a BaseQuickAdapter whose getData list stays empty until the events arrive,
        // hence the polling below.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((android.support.v7.widget.RecyclerView) screen.findViewById(com.ralrazo.UI.R.id.rv_list)).getAdapter();
        for (int i = 0; i < 600 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in's two events of 16 December, each under its year.
        assertEquals(2, adapter.getData().size());
        // Items are HistoryTodayItemEntity objects; the first one is checked for both its year and
        // its content.
        HistoryTodayItemEntity first = (HistoryTodayItemEntity) adapter.getData().get(0);
        assertEquals("1773", first.getYear());
        assertEquals("波士顿倾茶事件", first.getContent());
    }

    @Test
    public void aNewIntentForADayBeforeOctoberLoadsThatDaysEvents() throws Exception {
        StandinServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The request URL constant is reused so that both starts below ask the same endpoint.
        String url = com.ralrazo.request.HistoryTodayRequest.HistoryTodayRequest.URL;
        // HistoryTodayFullListActivity.start only records an intent on the host; the controller is
        // built from that recorded intent.
        HistoryTodayFullListActivity.start(host, new DateInfo(2026, 12, 16), url);
        // Keeping the controller lets the test deliver a second intent to the same activity
        // instance later.
        org.robolectric.android.controller.ActivityController<HistoryTodayFullListActivity> controller =
                Robolectric.buildActivity(HistoryTodayFullListActivity.class, started(host, HistoryTodayFullListActivity.class)).setup();
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) controller.get().findViewById(com.ralrazo.UI.R.id.rv_list)).getAdapter();
        // Waiting for exactly two items makes sure the first day's events have loaded before the
        // new intent is sent.
        for (int i = 0; i < 600 && adapter.getData().size() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 14 February: the stand-in's one event of that day replaces 16 December's two.
        HistoryTodayFullListActivity.start(host, new DateInfo(2026, 2, 14), url);
        // newIntent delivers the second start to the running activity, and the same adapter must
        // then hold only the new day's single event, so the old items are replaced, not appended.
        controller.newIntent(started(host, HistoryTodayFullListActivity.class));
        // This second wait is shorter, at most 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && adapter.getData().size() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getData().size());
        assertEquals("1946", ((HistoryTodayItemEntity) adapter.getData().get(0)).getYear());
    }

    /**
     * Waits for the list's adapter, lays the list out at a fixed 480 by 2000 pixels, and returns
     * the item view at the given position. findViewHolderForAdapterPosition returns null for a row
     * that was not laid out, so only rows that fit in that area can be asked for.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lays the list out at a phone's size, whatever room its screen leaves it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Measuring alone places no children; this layout pass creates the view holders that the
        // lookup below finds.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device: the tab titles' room
    public void theExplainIntentsShowTheGanZhiAndYiJiOfTheirDay() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The lunar year-month-day explain type gives one row each for the day's year, month and
        // day.
        SingleExplainActivity single = Robolectric.buildActivity(SingleExplainActivity.class,
                CUIIntentFactory.createSingleExplainIntentWithType(host, day, "EXPLAIN_TYPE_LUNAR_YMD")).setup().get();
        RecyclerView rows = (RecyclerView) single.findViewById(R.id.recycler_view);
        // Year, month and day rows, titled with their gan-zhi.
        View year = row(rows, 0);
        // The count is read after row(), so the adapter is known to be set by then.
        assertEquals(3, rows.getAdapter().getItemCount());
        // The year title joins the year's gan-zhi with its zodiac animal.
        assertEquals("丙午属马", ((TextView) year.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row(rows, 1).findViewById(R.id.title)).getText().toString().endsWith("月"));
        assertTrue(((TextView) row(rows, 2).findViewById(R.id.title)).getText().toString().endsWith("日"));
        // Each explains its zodiac or its na-yin from the almanac database.
        assertEquals("马：", ((TextView) ((LinearLayout) year.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The day row's container holds exactly one explanation entry.
        assertEquals(1, ((LinearLayout) row(rows, 2).findViewById(R.id.container)).getChildCount());

        // The explanation screen's first row lists the day's yi items, then its ji items.
        YjcInfo almanac = new YjcInfo();
        // isMatch fills the YjcInfo with the day's almanac, giving the yi list that the
        // explanation screen is compared against.
        CUIProxy.getCustoModule().isMatch(day, almanac);
        ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class,
                CUIIntentFactory.createExplainIntent(host, day, null, 0)).setup().get();
        // The first row's container holds one child per explained word, each child having a name
        // view and a detail view.
        LinearLayout yiJi = (LinearLayout) row((RecyclerView) explain.findViewById(R.id.recycler_view), 0).findViewById(R.id.container);
        assertTrue(yiJi.getChildCount() > 1);
        // Names are shown trimmed and followed by a full-width colon.
        assertEquals(almanac.getArrayYi().get(0).trim() + "：",
                ((TextView) yiJi.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // each word heads its explanation
        assertTrue(yiJi.getChildAt(0).findViewById(R.id.name).getBottom() <= yiJi.getChildAt(0).findViewById(R.id.detail).getTop());
        // Then each term (五行, 值神, 二十八宿, 冲煞, 建除, 吉神, 胎神, 凶神, 彭祖) under its introduction explains the day's value.
        RecyclerView.Adapter sections = ((RecyclerView) explain.findViewById(R.id.recycler_view)).getAdapter();
        // Positions 1 to 9 are bound one by one on fresh holders of view type 1, because the
        // laid-out list shows only a few rows. Each section must have entries and an introduction
        // text, and its title serves as the failure message.
        for (int i = 1; i <= 9; i++) {
            RecyclerView.ViewHolder section = sections.createViewHolder(new FrameLayout(explain), 1);
            sections.bindViewHolder(section, i);
            String title = ((TextView) section.itemView.findViewById(R.id.title)).getText().toString();
            assertTrue(title, ((LinearLayout) section.itemView.findViewById(R.id.container)).getChildCount() > 0);
            assertTrue(title, ((TextView) section.itemView.findViewById(R.id.detail)).getText().length() > 0);
        }
        // The tab strip names each section, with room for a character; a touch on 星宿 brings up its section.
        VerticalTabLayout tabs = (VerticalTabLayout) explain.findViewById(R.id.tab_layout);
        // tabs.a(3) gives the fourth tab, and that tab's first child is its title text view.
        TextView star = (TextView) ((QTabView) tabs.a(3)).getChildAt(0);
        assertEquals("星宿", star.getText().toString());
        // The text area, meaning the width less both paddings, must fit at least one character's
        // measured width; the native graphics mode makes measureText return real widths.
        assertTrue(star.getWidth() - star.getTotalPaddingLeft() - star.getTotalPaddingRight() >= star.getPaint().measureText("星"));
        RecyclerView list = (RecyclerView) explain.findViewById(R.id.recycler_view);
        list.requestLayout(); // row() laid the list over the strip; the window lays it out in its place again
        // Tapping the tab selects position 3 and brings the star section to the first child the
        // layout manager shows.
        Touch.tapCentre(tabs.a(3));
        assertEquals(3, tabs.getSelectedTabPosition());
        View shown = list.getLayoutManager().getChildAt(0);
        assertEquals("二十八星宿", ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }
}
