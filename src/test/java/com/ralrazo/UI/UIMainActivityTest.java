/*
 * Runs UIMainActivity under Robolectric with RealTabActivityShadows standing for the tab
 * framework, so picking a tab starts its screen in the LocalActivityManager. Each test builds the
 * activity through start, which sets an intent action and idles the main looper for a second.
 * assertShows then checks the current tab tag and screen class. Screens started outside the tabs
 * are found by draining the application's started-activity queue in assertStarted. The server is
 * started and the settings and request singletons forgotten before each test, and the test waits
 * on Singletons.awaitMainScreenChecks after each.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.content.activity.ContentMainActivity;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.health.ui.FoodInfoActivity;
import com.ralrazo.UI.news.manager.DalnenoNewsManager;

import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.information.SohuInformationActivity;
import com.ralrazo.UI.more.UILiveActivity;
import com.ralrazo.UI.setting.UISettingStartTabAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.Singletons;
import com.ralrazo.request.RequestManager;
import com.ralrazo.Touch;
import com.nd.calendar.config.SettingsStore;


import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandinServer;

/** The main screen: its five tabs, the actions that pick one, and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class,
        RealTabActivityShadows.ShadowRealTabHost.class, RealTabActivityShadows.ShadowRealTabSpec.class,
        RealTabActivityShadows.ShadowTabActivityManager.class})
public class UIMainActivityTest {

    // An @After method runs even when the test failed, so this wait follows every test.
    @After
    public void mainScreenChecksEnd() throws Exception {
        Singletons.awaitMainScreenChecks();
    }

    @Before
    public void server() throws Exception {
        StandinServer.start();
        // an earlier test's request queue keeps the requests whose answers its looper dropped, and
        // holds back a same request behind them
        Singletons.forget(SettingsStore.class, RequestManager.class);
    }

    // Kept so a test can pause and resume the main screen after start.
    private ActivityController<UIMainActivity> controller;

    private UIMainActivity start(String action) {
        // A null action gives the launcher start, which follows the start tab chosen in settings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class).setAction(action);
        controller = Robolectric.buildActivity(UIMainActivity.class, intent).setup();
        // One second of looper time lets work posted during setup run before the test looks at the
        // tabs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    /** The tab shown, with its screen started inside it. */
    private void assertShows(UIMainActivity main, String tag, Class<?> screen) {
        assertEquals(tag, main.getTabHost().getCurrentTabTag());
        // The screen running in the current tab, not just the tab tag, must match.
        assertEquals(screen, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void eachTabButtonOpensItsScreen() {
        UIMainActivity main = start(null);
        // The launcher start with fresh settings shows the weather tab.
        assertShows(main, UIMainActivity.TAB_WEATHER, UIWeatherHomeAty.class);

        main.findViewById(R.id.flHuangli).performClick();
        assertShows(main, UIMainActivity.TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
        // the chosen tab shows its icon in place of its label
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.flHuangli).findViewById(R.id.ivIcon)).getDrawable());
        main.findViewById(R.id.flCircle).performClick();
        assertShows(main, UIMainActivity.TAB_CIRCLE, UICircleActivity.class);
        main.findViewById(R.id.flScene).performClick();
        assertShows(main, UIMainActivity.TAB_INFORMATION, SohuInformationActivity.class);
        main.findViewById(R.id.flMore).performClick();
        assertShows(main, UIMainActivity.TAB_MORE, UILiveActivity.class);
        main.findViewById(R.id.flWeather).performClick();
        assertShows(main, UIMainActivity.TAB_WEATHER, UIWeatherHomeAty.class);
    }

    /**
     * Only the tab shown runs, as on a device: the weather tab, back on top (picked again, or with
     * the main screen), opens the audio home that an audio item left pending.
     */
    @Test
    public void theTabShownIsResumedWhenPickedAndWithTheMainScreen() {
        UIMainActivity main = start(null);
        ResourceItem album = new ResourceItem(0, 1, 24, 0);
        DalnenoNewsManager.openDetail(main.getLocalActivityManager().getCurrentActivity(), album);
        // A pause then resume of the main screen must put the weather tab back on top and open the
        // pending screen.
        controller.pause().resume();
        assertStarted(ContentMainActivity.class);

        Touch.tapCentre(main.findViewById(R.id.flHuangli));
        // This time the detail is opened from the almanac tab's screen, and the weather tab is
        // then picked by a tap.
        DalnenoNewsManager.openDetail(main.getLocalActivityManager().getCurrentActivity(), album);
        Touch.tapCentre(main.findViewById(R.id.flWeather));
        assertStarted(ContentMainActivity.class);
    }

    // Pops started intents until one names the screen or the queue is empty; intents for other
    // screens before it are dropped, so a later call cannot see them.
    private static void assertStarted(Class<?> screen) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !started.getComponent().getClassName().equals(screen.getName()));
        assertNotNull(screen + " started", started);
    }

    /** A second tap on the chosen day of the calendar tab opens that day's almanac. */
    @Test
    public void aSecondTapOnTheChosenDayOpensItsAlmanac() {
        UIMainActivity main = start("show_calendar");
        android.widget.GridView grid = (android.widget.GridView) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.calendar_grid_view);
        // Both taps go to the same cell view, the first choosing the day and the second opening
        // it.
        View day = grid.getChildAt(15);
        Touch.tapCentre(day);
        Touch.tapCentre(day);
        assertShows(main, UIMainActivity.TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
    }

    /** The More tab lists the life services of the my-page answer; a touch on one opens its page. */
    @Test
    public void theMoreTabShowsItsServicesAndATouchOpensOne() throws Exception {
        UIMainActivity main = start(null);
        Touch.tapCentre(main.findViewById(R.id.flMore));
        // The grid is the first child of the More screen's content view.
        ViewGroup grid = (ViewGroup) ((ViewGroup) main.getLocalActivityManager().getCurrentActivity()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Up to 150 rounds of a 200 ms sleep and 100 ms of idling, about 45 s of real time, until
        // at least four items exist, since index 3 is read next.
        for (int i = 0; i < 150 && grid.getChildCount() < 4; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View food = grid.getChildAt(3);
        // The fourth service is expected to be 食物库, whose tap must start FoodInfoActivity.
        assertEquals("食物库", ((TextView) food.findViewById(R.id.tv_grid_item1)).getText().toString());
        Touch.tapCentre(food);
        assertStarted(FoodInfoActivity.class);
    }

    @Test
    public void anActionPicksItsTab() {
        // An action with a suffix after '#' still picks the almanac tab.
        assertShows(start("show_huli#12"), UIMainActivity.TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
        assertShows(start("show_circle"), UIMainActivity.TAB_CIRCLE, UICircleActivity.class);
    }

    @Test
    public void theLauncherStartKeepsTheStartTabChosenInSettings() {
        // Tapping the almanac button on the start-tab settings screen stores the choice that the
        // launcher start reads next.
        Touch.tapCentre(Robolectric.buildActivity(UISettingStartTabAty.class).setup().get().findViewById(R.id.btn_start_huli));
        assertShows(start(null), UIMainActivity.TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
    }

    /** The weather tab hidden under another tab cancels no draw (a cancelled draw asks for another pass). */
    @Test
    public void aTabShownOverTheHiddenWeatherTabIsDrawn() {
        UIMainActivity main = start("show_huli");
        // dispatchOnPreDraw returns true when any listener cancels the draw, so false means none
        // did.
        assertFalse(main.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        UIMainActivity main = start(null);
        // The first back press only warns with a toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再按一下返回键退出程序！", ShadowToast.getTextOfLatestToast());
        // A second back press finishes the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
