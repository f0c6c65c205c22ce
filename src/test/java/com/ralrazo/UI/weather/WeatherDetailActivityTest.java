/*
 * Drives the weather tab and the daily detail screen under Robolectric against a local server
 * started before each test. The first test saves one city, waits for its page's days card, taps
 * the third column and follows the started intent into WeatherDetailActivity. It compares what
 * that screen shows with the daily answer fetched straight from the intent's act url. It also
 * checks the pager, the tab highlight (by drawing the screen into a bitmap) and that marking an
 * index adds a group. The second test opens the detail for a city code the server does not know,
 * checks the failure panel, that a tap asks exactly once more, and that back finishes the screen.
 */
package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.WeatherPageView;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.StandinServer;

/** A day of the page's days card opens the detail screen, which shows the city's days from the server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {

    /**
     * Cached singletons and the static city list would carry cities and stores from earlier tests;
     * forgetting and clearing them leaves the city saved here as the only one the tab loads.
     */
    @Before
    public void freshStoresAndServer() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class, WeatherManager.class);
        // The city cache is a static list on a nested class reached by reflection; clear() empties
        // that same list object in place.
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        // The second test counts this server's hits, so each test gets its own fresh instance.
        server = StandinServer.start();
    }

    private StandinServer server;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device: the index list's room under the day's card
    public void theDaysCardOpensTheDetailOfTheDayChosen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false);
        // The tab is built only after the city is saved, so its page at position 0 is this city's
        // page.
        UIWeatherHomeAty tab = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        ViewGroup days = null;
        // Polls up to 1200 times with 25 ms sleeps, about 30 s, until the days card has at least
        // three columns, because the tap below uses the third; idling the main looper lets posted
        // load results reach the views.
        for (int i = 0; i < 1200 && (days == null || days.getChildCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WeatherPageView page = tab.cityAdapter.getPageAt(0);
            days = page == null ? null : (ViewGroup) page.getView().findViewById(R.id.ll_temp_weather_btn);
            Thread.sleep(25);
        }
        assertNotNull("the page never showed its days card", days);

        // the third column is tomorrow (the card starts with yesterday)
        // the page scrolled up by half a screen, as a finger does to see the whole card
        ((PullRefreshWeatherNewsListView) tab.cityAdapter.getPageAt(0).getView().findViewById(R.id.weather_refresh_root))
                .getListView().scrollListBy(200);
        // Lets the scroll settle and the views lay out again before their positions are used for
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Drains everything started so far, so the next started activity read is the one opened by
        // the tap.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // what the tab started before (its permission request)
        }
        // a touch on the day's icon, which its column's button covers
        Touch.tapCentre(((ViewGroup) tab.cityAdapter.getPageAt(0).getView().findViewById(R.id.day_weather)).getChildAt(2).findViewById(R.id.imgOne));
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), opened.getComponent().getClassName());
        StringBuffer body = new StringBuffer();
        // Fetches the same act url the intent carries, giving the expected JSON; items index 2
        // matches the tapped third column, because index 0 is yesterday.
        new NetworkUtil(app).requestGet(opened.getStringExtra("act"), body);
        JSONObject tomorrow = new JSONObject(body.toString()).getJSONArray("items").getJSONObject(2);

        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class, opened).setup().get();
        // Waits about 30 s at most while the screen reports loading; the extra idle after the loop
        // lets views posted at the end of loading appear.
        for (int i = 0; i < 1200 && detail.isLoading(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pager_layout).getVisibility());
        assertEquals("北京", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        // Seven days in the pager, with the current item 2 matching the tapped column, that is
        // tomorrow.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // the tabs' highlight stands on the day shown (明天), not on 今天
        View screen = detail.getWindow().getDecorView();
        // Draws the whole decor view so pixels can be read at window coordinates; the expected
        // colour is the top-left pixel of the tab highlight drawable.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int highlight = BitmapFactory.decodeResource(detail.getResources(), R.drawable.tab_indicator_bk).getPixel(0, 0);
        ScrollIndicatorView tabs = (ScrollIndicatorView) detail.findViewById(R.id.tab_indicator);
        assertEquals(highlight, bottomPixel(shot, tabs.getItemView(2)));
        assertNotEquals(highlight, bottomPixel(shot, tabs.getItemView(1)));
        View shown = null;
        // The pager keeps several neighbouring pages as children, so the one shown is picked by
        // its date text starting with tomorrow's date from the JSON; if more match, the last one
        // wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_date)).getText().toString().startsWith(tomorrow.getJSONObject("content").getJSONObject("date").getString("date"))) {
                shown = child;
            }
        }
        assertNotNull("the chosen day's page is not shown", shown);
        assertEquals(tomorrow.getJSONObject("content").getJSONObject("weather").getString("temp"),
                ((TextView) shown.findViewById(R.id.tv_temp)).getText().toString());

        // a touch on an index's favourite mark puts the index in a favourites group at the top
        ExpandableListView indices = (ExpandableListView) shown.findViewById(R.id.lv_indices);
        // The group count before the tap; adding the favourites group should raise it by exactly
        // one.
        int groups = indices.getExpandableListAdapter().getGroupCount();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View mark = null;
        // Only laid-out rows are children of the list, so this finds the first visible row that
        // has a favourite mark.
        for (int i = 0; i < indices.getChildCount() && mark == null; i++) {
            mark = indices.getChildAt(i).findViewById(R.id.favoriteLayout);
        }
        // the mark shows its word
        assertTrue(((ViewGroup) mark).getChildAt(1).isShown());
        assertEquals("关注", ((TextView) ((ViewGroup) mark).getChildAt(1)).getText().toString());
        Touch.tapCentre(mark);
        assertEquals(groups + 1, indices.getExpandableListAdapter().getGroupCount());
    }

    /** The screen's pixel at the middle of the tab's bottom edge, under its words. */
    private static int bottomPixel(Bitmap shot, View tab) {
        // Window coordinates line up with the bitmap drawn from the decor view. For a tab at (100,
        // 50) that is 80 wide and 40 high, the pixel read is (140, 88), two pixels above its
        // bottom edge.
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        return shot.getPixel(at[0] + tab.getWidth() / 2, at[1] + tab.getHeight() - 2);
    }

    @Test
    public void aFailedLoadShowsItsTipATouchOnItLoadsAgainAndBackCloses() throws Exception {
        // a city the server does not know: its days are not found
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
                .putExtra("act", "https://weatherapi.example/api/weather/daily?citycode=101999999&date=2026-12-17");
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        View failed = detail.findViewById(R.id.failed_layout);
        // Waits up to about 30 s for the failure panel, then idles so its text is set.
        for (int i = 0; i < 1200 && !failed.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("网络错误，点击重试", ((TextView) ((ViewGroup) failed).getChildAt(0)).getText().toString());
        // Hits counted before the tap, so the retry can be checked as exactly one more request.
        int asked = server.hits("weatherapi.example", "/api/weather/daily");

        // a touch asks again; the answer, again not found, brings the panel back
        Touch.tapCentre(failed);
        // Runs while the retry is loading or the panel is still hidden, ending when the second
        // failure brings the panel back.
        for (int i = 0; i < 1200 && (detail.isLoading() || !failed.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(asked + 1, server.hits("weatherapi.example", "/api/weather/daily"));
        assertTrue(failed.isShown());
        // the title row's back word closes the screen
        Touch.tapCentre(((ViewGroup) detail.findViewById(R.id.title_text).getParent()).getChildAt(0));
        assertTrue(detail.isFinishing());
    }
}
