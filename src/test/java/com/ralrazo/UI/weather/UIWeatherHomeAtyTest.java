package com.ralrazo.UI.weather;

import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.CityLocator;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.Alarm.AlarmBroadcastReceiverTest;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.vedio.RecommendVideoListActivity;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.UICitySelectDialogTest;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.weather.view.WeatherPageView;
import com.ralrazo.request.RequestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandinServer;

/** The weather tab shows each stored city's page, loaded from the stand-in's homepage (act=210). */
@RunWith(RobolectricTestRunner.class)
public class UIWeatherHomeAtyTest {

    /**
     * The stores keep the application (and its databases) of the test that made them, and the request queue
     * the requests earlier tests left in flight; each test starts them anew.
     */
    @Before
    public void freshStoresAndServer() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class, WeatherManager.class, RequestManager.class,
                com.ralrazo.Control.WeatherController.class, com.ralrazo.Control.CalendarContext.class);
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        server = StandinServer.start();
    }

    private StandinServer server;

    private static UIWeatherHomeAty openTabWith(String name, String code) {
        Context app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName(name);
        city.setCode(code);
        assertEquals(1, WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false));
        return Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
    }

    /** Idles the main looper until the first city page meets the condition, or gives up after 30 s. */
    private static View awaitPage(UIWeatherHomeAty tab, Predicate<View> condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WeatherPageView page = tab.cityAdapter.getPageAt(0);
            if (page != null && condition.test(page.getView())) {
                return page.getView();
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void theTabShowsTheStoredCitysWeatherFromTheServer() throws Exception {
        UIWeatherHomeAty tab = openTabWith("北京", "101010100");
        // the title's city name, in the title bar's city row
        assertEquals("北京", ((TextView) tab.findViewById(R.id.id_ll_pos).findViewById(R.id.tv_city_name)).getText().toString());

        // the page's current-weather card shows what the server's page says of today
        Context app = RuntimeEnvironment.getApplication();
        StringBuffer body = new StringBuffer();
        assertEquals(200, new CityLocator(app).getWeather("101010100", false, false, false, null, body));
        JSONObject today = new JSONObject(body.toString()).getJSONArray("items").getJSONObject(0).getJSONObject("today");
        View page = awaitPage(tab, p -> p.findViewById(R.id.tv_current_temperature) != null
                && ((TextView) p.findViewById(R.id.tv_current_temperature)).getText().length() > 0);
        assertNotNull("the city page never showed its weather", page);
        assertEquals(today.getString("temp"), ((TextView) page.findViewById(R.id.tv_current_temperature)).getText().toString());
        assertEquals(today.getString("climate"), ((TextView) page.findViewById(R.id.tv_weather_description)).getText().toString());
        // with its weather shown, the page shows no loading or refresh panel
        assertEquals(View.GONE, page.findViewById(R.id.error_layout).getVisibility());
        // nor the add-city prompt; its current weather and its days stand on the page's first screen
        assertFalse(tab.findViewById(R.id.error_tip).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] pager = new int[2];
        tab.cityPager.getLocationInWindow(pager);
        for (View shown : new View[]{page.findViewById(R.id.tv_current_temperature), page.findViewById(R.id.day_weather)}) {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(at[1] >= pager[1] && at[1] + 20 < pager[1] + tab.cityPager.getHeight());
        }
        // the banner slot, as high as the code makes it, shows its placeholder across the page
        ImageView banner = (ImageView) page.findViewById(R.id.banner);
        assertTrue(banner.isShown() && banner.getWidth() == tab.cityPager.getWidth() && banner.getDrawable() != null);
        // the title's city row opens the city list
        cityListsOpened(tab);
        Touch.tapCentre(tab.findViewById(R.id.id_ll_pos));
        assertEquals(1, cityListsOpened(tab));

        // the page stored by the fetch comes back from the cache, as it parsed into its basic card
        WeatherManager manager = WeatherManager.getInstance(app);
        manager.cache.clear();
        manager.loadCachedCities();
        assertTrue(manager.cache.containsKey("101010100"));
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsTheRefreshButtonThatAsksAgain() throws Exception {
        UIWeatherHomeAty tab = openTabWith("无名", "101999999");
        // the error state: the spinner gone, the error layout with its refresh button shown
        View page = awaitPage(tab, p -> p.findViewById(R.id.loading_btn).getVisibility() == View.GONE);
        assertNotNull("the page never left its loading state", page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.refresh_btn).getVisibility());
        assertEquals("网络错误，点击重试", ((TextView) page.findViewById(R.id.refresh_tip)).getText().toString());
        // a touch on the button asks the server again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int asked = server.hits("weatherapi.example", "/api/weather/homepage");
        Touch.tapCentre(page.findViewById(R.id.refresh_btn));
        for (int i = 0; i < 1200 && server.hits("weatherapi.example", "/api/weather/homepage") == asked; i++) {
            Thread.sleep(25);
        }
        assertTrue(server.hits("weatherapi.example", "/api/weather/homepage") > asked);
    }

    @Test
    public void aVideoCardOfThePagesNewsListOpensTheVideoList() throws Exception {
        UIWeatherHomeAty tab = openTabWith("北京", "101010100");
        // the page's news list (its type-701 item) holds a video card, filled from the page's video feed
        int video = awaitCard(tab, info -> info.videoItem != null);
        assertTrue("no video card in the news list", video >= 0);
        ListView list = newsList(tab);
        NewsCardInfo card = cardAt(list, video);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) shownRow(list, video).findViewById(R.id.videoplayer);
        // the card asks the video's play url, then its play button opens the video list with it first
        for (int i = 0; i < 300 && (card.videoItem.playUrl == null || card.videoItem.playUrl.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(100);
        }
        Touch.tapCentre(player.startButton);
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(RecommendVideoListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("param_first").contains(card.videoItem.title));
    }

    @Test
    public void aNewsCardOfThePagesNewsListOpensItsArticle() throws Exception {
        UIWeatherHomeAty tab = openTabWith("北京", "101010100");
        // the first plain news card (an act, no video or knowledge item) of the page's news list
        int plain = awaitCard(tab, info -> info.videoItem == null && !info.isKnowledgeCard() && info.act != null && !info.act.isEmpty());
        assertTrue("no plain news card in the news list", plain >= 0);
        ListView list = newsList(tab);
        String act = cardAt(list, plain).act;
        // a tap on the card opens its article on the web screen
        while (shadowOf(tab).getNextStartedActivity() != null) {
        }
        Touch.tapCentre(shownRow(list, plain));
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertTrue(opened.getStringExtra(JumpUrlControl.EXTRA_WEB_URL).startsWith(act));
    }

    @Test
    public void theKnowledgeCardOfThePagesNewsListOpensItsAlbumAndThePlayer() throws Exception {
        UIWeatherHomeAty tab = openTabWith("北京", "101010100");
        // the page's 听节气故事 card takes the content feed's first item (data/audio.json, type 1000: album 501)
        int knowledge = awaitCard(tab, info -> info.knowledgeItem != null);
        assertTrue("no knowledge card in the news list", knowledge >= 0);
        ListView list = newsList(tab);
        assertEquals("听节气故事", cardAt(list, knowledge).title);
        while (shadowOf(tab).getNextStartedActivity() != null) {
        }
        // a touch on the card opens the album through the content module's transfer screen
        Touch.tapCentre(shownRow(list, knowledge));
        Intent transfer = shadowOf(tab).getNextStartedActivity();
        assertNotNull("the tap opened nothing", transfer);
        Intent album = com.ralrazo.UI.huangli.UICalendarHuLiInfoAtyTest.albumOpenedBy(transfer);
        // and the album's play-all opens the player on its tracks
        com.dalneno.content.activity.XmlyAlbumDetailActivity detail = Robolectric.buildActivity(
                com.dalneno.content.activity.XmlyAlbumDetailActivity.class, album).setup().get();
        View playAll = detail.findViewById(com.dalneno.content.R.id.btn_play_all_tracks);
        for (int i = 0; i < 1200 && !playAll.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Touch.tapCentre(playAll);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.dalneno.content.activity.PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void aCityAddedOnTheCityListReachesTheStoreSoItsWeatherIsSharedAndSpoken() throws Exception {
        // the city list's add, and 北京 tapped among the add-city dialog's hot cities
        Application app = RuntimeEnvironment.getApplication();
        UIWeatherSetAty cities = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        Touch.tapCentre(((ViewGroup) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        ExpandableListView hot = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        View beijing = null;
        for (int i = 0; i < 600 && beijing == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int row = 0; row < hot.getChildCount(); row++) {
                View child = hot.getChildAt(row);
                beijing = child instanceof TextView && "北京".equals(((TextView) child).getText().toString()) ? child : beijing;
            }
            Thread.sleep(50);
        }
        Touch.tapCentre(beijing);
        // the weather update it asks stores the city's weather
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWeatherService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
        WidgetDataManager store = WidgetDataManager.getInstance(app);
        for (int i = 0; i < 1200 && store.loadCityWeather(app, true).get(0).isNullData(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("101010100", store.loadCityWeather(app, true).get(0).getCityCode());

        // on the weather tab, share sends the city's weather page
        UIWeatherHomeAty tab = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        assertNotNull(awaitPage(tab, p -> p.findViewById(R.id.tv_current_temperature) != null
                && ((TextView) p.findViewById(R.id.tv_current_temperature)).getText().length() > 0));
        while (shadowOf(tab).getNextStartedActivity() != null) {
        }
        // the title row's share and voice buttons show their words
        assertEquals("分享", UICitySelectDialogTest.wordOn(tab.findViewById(R.id.iv_share)));
        assertEquals("播报", UICitySelectDialogTest.wordOn(tab.findViewById(R.id.iv_alarm)));
        Touch.tapCentre(tab.findViewById(R.id.iv_share));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent shared = shadowOf(tab).getNextStartedActivity();
        assertNotNull("share was refused: " + ShadowToast.getTextOfLatestToast(), shared);
        assertTrue(((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("city=101010100"));

        // and the voice button speaks it to its end
        AlarmBroadcastReceiverTest.assertVoiceEnds(app, () -> Touch.tapCentre(tab.findViewById(R.id.iv_alarm)));
    }

    /** The first page's news list. */
    private static ListView newsList(UIWeatherHomeAty tab) {
        WeatherPageView page = tab.cityAdapter.getPageAt(0);
        return page == null ? null
                : ((PullRefreshWeatherNewsListView) page.getView().findViewById(R.id.weather_refresh_root)).getListView();
    }

    /** The card at that position of the news list's cards (its headers left out). */
    private static NewsCardInfo cardAt(ListView list, int position) {
        return (NewsCardInfo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(position);
    }

    /** The position of the first card of the page's news list that holds, once the list has one (-1 after about 30 s). */
    private static int awaitCard(UIWeatherHomeAty tab, Predicate<NewsCardInfo> wanted) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ListView list = newsList(tab);
            if (list != null && list.getAdapter() instanceof HeaderViewListAdapter) {
                for (int p = 0; p < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); p++) {
                    if (wanted.test(cardAt(list, p))) {
                        return p;
                    }
                }
            }
        }
        return -1;
    }

    /** The list's row of the adapter position, scrolled to as a finger does. */
    private static View shownRow(ListView list, int position) {
        list.setSelection(list.getHeaderViewsCount() + position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** How many times the tab has opened the city list since last asked (other starts, e.g. permissions, skipped). */
    private static int cityListsOpened(UIWeatherHomeAty tab) {
        int opened = 0;
        for (Intent next; (next = shadowOf(tab).getNextStartedActivity()) != null; ) {
            opened += UIWeatherSetAty.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return opened;
    }

    @Test
    public void withNoCityTheFirstVisitOpensTheCityListAndLaterOnesShowTheAddState() {
        ActivityController<UIWeatherHomeAty> controller = Robolectric.buildActivity(UIWeatherHomeAty.class).setup();
        UIWeatherHomeAty tab = controller.get();
        assertEquals(1, cityListsOpened(tab));

        // back from the city list without a city: the tab asks to add one instead of reopening it
        controller.pause().resume();
        assertEquals(0, cityListsOpened(tab));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.error_layout).getVisibility());
        assertEquals("点击添加城市", ((TextView) tab.findViewById(R.id.error_tip)).getText().toString());
        // its round add button opens the city list
        Touch.tapCentre(tab.findViewById(R.id.add_city_btn));
        assertEquals(1, cityListsOpened(tab));
    }

    @Test
    public void theAddStatesTurningButtonStopsWhenTheTabCloses() {
        ActivityController<UIWeatherHomeAty> controller = Robolectric.buildActivity(UIWeatherHomeAty.class).setup();
        // back from the city list without a city: the add button turns every few seconds
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.error_layout).getVisibility());

        // the tab closed, nothing of it is left to run on the main thread
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
