/*
 * Exercises UIWeatherSetAty and its add-city dialog end to end. Tests open UICitySelectDialog from
 * the screen's first child, search a name or pick the auto-locate entry, then check the ListView
 * in the screen's second child and the cities WidgetDataManager loads. Before each test,
 * freshStores stops background work, forgets singletons and clears the static city cache, so
 * nothing stored earlier is listed. The location test runs UpdateWeatherService by hand and polls
 * until the auto-locate city has data. The long-press test stores two cities directly and checks
 * that removal stops at one.
 */
package com.ralrazo.UI;

import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WeatherController;
import com.ralrazo.Control.WidgetDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandinServer;

/** The city manager: a city chosen on the add-city dialog (searched, or the auto-locate entry) is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class UIWeatherSetAtyTest {

    /** The stores keep the application (and its databases) of the test that made them; each test starts them anew. */
    @Before
    public void freshStores() throws Exception {
        // Background work is stopped first, then the singletons are forgotten.
        Singletons.stopBackgroundWork();
        Singletons.forget(WidgetDataManager.class, com.nd.calendar.storage.DataManagerFactory.class,
                WeatherController.class, com.ralrazo.Control.CalendarContext.class, com.nd.calendar.common.ConfigHelper.class,
                com.ralrazo.request.RequestManager.class);
        // The nested class's static field is read with get(null) and cleared in place, so the same
        // list object stays in use.
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
    }

    /**
     * At most 400 rounds of 100 ms idling and a 75 ms sleep, about 30 s of real time; it returns
     * silently, leaving the failure to the caller's assertions.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(75);
        }
    }

    /** Opens the add-city dialog with the screen's add button, once its city groups are in. */
    private static UICitySelectDialog openAddDialog(LinearLayout screen) throws Exception {
        // The add button is the screen's first child; the tap opens the dialog that ShadowDialog
        // then reports as latest.
        Touch.tapCentre(screen.getChildAt(0));
        UICitySelectDialog dialog = (UICitySelectDialog) ShadowDialog.getLatestDialog();
        ExpandableListView groups = (ExpandableListView) dialog.findViewById(R.id.list_view);
        // Waits only for an adapter to exist, not for any particular group.
        idleUntil(() -> groups.getExpandableListAdapter() != null);
        return dialog;
    }

    /** Types the text into the dialog's search and waits for the server's answer in its result list. */
    private static ListView search(UICitySelectDialog dialog, String text) throws Exception {
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(text);
        ListView results = (ListView) dialog.findViewById(R.id.city_search_list);
        // Any count other than 1 ends the wait at once, so a name with no match (count 0) returns
        // quickly. With one row, the wait goes on until that row carries a non-null tag; a row
        // without a tag keeps it waiting.
        idleUntil(() -> results.getAdapter() != null && (results.getAdapter().getCount() != 1
                || ((SearchInfo) results.getAdapter().getItem(0)).getTag() != null));
        return results;
    }

    @Test
    public void citiesFoundByTheAddDialogsSearchAreStoredAndListed() throws Exception {
        StandinServer.start();
        UIWeatherSetAty manager = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        // The city list is the screen's second child, under the add button.
        ListView list = (ListView) screen.getChildAt(1);
        for (String[] city : new String[][]{{"厦", "厦门"}, {"杭", "杭州"}}) {
            // A new dialog is opened for each city, since choosing a city closes the dialog.
            UICitySelectDialog dialog = openAddDialog(screen);
            ListView results = search(dialog, city[0]);
            assertEquals(1, results.getAdapter().getCount());
            Touch.tapCentre(results.getChildAt(0));
            assertFalse(dialog.isShowing());
        }
        // The adapter items are city names in the order they were added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("厦门", list.getAdapter().getItem(0));
        assertEquals("杭州", list.getAdapter().getItem(1));
        // The second stored city carries the code the server gave for 杭州.
        assertEquals("101210101", WidgetDataManager.getInstance(RuntimeEnvironment.getApplication())
                .loadCityWeather(RuntimeEnvironment.getApplication(), false).get(1).getCityCode());

        // a name no city starts with lists nothing; the dialog stays and nothing is stored
        UICitySelectDialog dialog = openAddDialog(screen);
        // A name with no match lists nothing; the dialog stays open and the list is unchanged.
        assertEquals(0, search(dialog, "火星").getAdapter().getCount());
        assertTrue(dialog.isShowing());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theAutoLocateEntryBecomesTheCityOfTheLocationFix() throws Exception {
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted, the network provider enabled and a fix simulated
        // before the screen opens, so locating can read a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.47);
        fix.setLongitude(118.09);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        UIWeatherSetAty manager = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        UICitySelectDialog dialog = openAddDialog(screen);
        ExpandableListView groups = (ExpandableListView) dialog.findViewById(R.id.list_view);
        // the entry under the first group's title
        TextView autoLocate = (TextView) groups.getChildAt(1);
        assertEquals("自动定位", autoLocate.getText().toString());
        Touch.tapCentre(autoLocate);
        ListView list = (ListView) screen.getChildAt(1);
        // Before any update, the stored auto-locate city is listed under the entry's own name.
        assertEquals("自动定位", list.getAdapter().getItem(0));

        // the app's background weather update locates it: the fix's city with its weather
        WidgetDataManager data = WidgetDataManager.getInstance(app);
        UpdateWeatherService.requestUpdateAll(app);
        // The update service is built from the intent requestUpdateAll started and given one start
        // command by hand.
        ServiceController<UpdateWeatherService> update = Robolectric.buildService(UpdateWeatherService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polls until the first loaded city has weather data.
        idleUntil(() -> !data.loadCityWeather(app, true).get(0).isNullData());
        // the service stops the update and its locating when it ends
        update.destroy();
        CityWeatherInfo located = data.loadCityWeather(app, true).get(0);
        // The auto-locate entry is now stored as the city the server returned for the fix, with
        // that city's code.
        assertEquals("厦门", located.getCityName());
        assertEquals("101230201", located.getCityCode());
        assertEquals(2, located.getFromGps());
        assertFalse(located.isNullData());
    }

    @Test
    public void aLongPressRemovesTheCityButTheLastStays() {
        // No server is started here; both cities are saved straight into the store.
        Application app = RuntimeEnvironment.getApplication();
        for (String[] city : new String[][]{{"北京", "101010100"}, {"上海", "101020100"}}) {
            CityInfo info = new CityInfo();
            info.setName(city[0]);
            info.setCode(city[1]);
            WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, info, false);
        }
        UIWeatherSetAty manager = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        ListView list = (ListView) ((LinearLayout) ((android.view.ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        // The long-click listener is called directly with a null view and position 0, so the first
        // listed city, 北京, is removed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上海", list.getAdapter().getItem(0));
        // Only 上海 remains stored as well as listed.
        List<CityWeatherInfo> stored = WidgetDataManager.getInstance(app).loadCityWeather(app, true);
        assertEquals(1, stored.size());
        assertEquals("101020100", stored.get(0).getCityCode());

        // A long press on the last remaining city leaves it stored and shows a toast instead.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, WidgetDataManager.getInstance(app).loadCityWeather(app, true).size());
        assertEquals("至少需要保留一个城市", ShadowToast.getTextOfLatestToast());
    }
}
