/*
 * Follows a warning for 厦门 from the StandinServer into UIWarningAty along two routes. The first
 * test runs two rounds of UpdateWeatherService.requestUpdateAll, reads the warning act from the
 * city's page, and turns it into an intent with JumpUrlControl. It then checks the listed warning
 * and that its guide opens on a tap. The second runs the city's own update through updateCity and
 * reaches the same screen by tapping the warning card on UIWeatherHomeAty. Both build the service
 * by hand from the intent the request started, and wait by polling isDueForUpdate while idling the
 * main looper.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.CityLocator;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WeatherController;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.request.RequestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import standin.server.StandinServer;

/** The warning screen lists the warnings the background update downloaded for the city. */
@RunWith(RobolectricTestRunner.class)
public class UIWarningAtyTest {

    @Test
    public void theWarningCardOfTheCitysPageListsItsWarnings() throws Exception {
        // With no @Before, each test forgets the singletons it needs itself, so stores and
        // controllers are built on this test's application.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, WidgetDataManager.class, DataManagerFactory.class,
                WeatherController.class);
        StandinServer.start();
        Context app = RuntimeEnvironment.getApplication();
        WidgetDataManager data = WidgetDataManager.getInstance(app);
        CityInfo city = storedXiamen(app, data);
        // two rounds of the normal background update: the first downloads the weather, the next its warnings
        for (int round = 0; round < 2; round++) {
            UpdateWeatherService.requestUpdateAll(app);
            // Robolectric records a started service without running it, so the intent is taken and
            // the service is built and given one start command by hand.
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
            // Up to 1200 rounds of idling and a 25 ms sleep, about 30 s, until the city is no
            // longer due. The first round passes 1 as the last argument and the second passes 4.
            for (int i = 0; i < 1200 && data.getCityRepository().isDueForUpdate(app, city.getId(), new Date(), round == 0 ? 1 : 4); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }

        // the warning card of the city's page opens its action: the warning list (cAct 6), the city by its code
        StringBuffer page = new StringBuffer();
        // The city's page is asked for by code; its JSON lands in page, and the first item's
        // warning.act is read from it.
        new CityLocator(app).getWeather("101230201", false, false, false, null, page);
        String act = new JSONObject(page.toString()).getJSONArray("items").getJSONObject(0)
                .getJSONObject("warning").getString("act");
        // The act is turned into an intent just as a tap on the card would, and must name
        // UIWarningAty.
        Intent intent = JumpUrlControl.getJumpIntent(app, act);
        assertEquals(UIWarningAty.class.getName(), intent.getComponent().getClassName());
        UIWarningAty screen = Robolectric.buildActivity(UIWarningAty.class, intent).setup().get();
        // Not finishing means the screen accepted the intent's city.
        assertFalse(screen.isFinishing());
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The server gives exactly one warning for this city.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("大风蓝色预警", ((TextView) row.findViewById(R.id.warning_detail_title)).getText().toString());
        // the guide opens on a touch at the row's centre
        assertEquals(View.GONE, row.findViewById(R.id.warning_defence_content).getVisibility());
        Touch.tapCentre(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.warning_defence_content).getVisibility());
        assertEquals("注意防风。", ((TextView) row.findViewById(R.id.warning_defence_content)).getText().toString());
    }

    @Test
    public void theCitysOwnUpdateBringsItsWarningsThatThePagesWarningCardOpens() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class, WeatherController.class, WeatherManager.class, RequestManager.class);
        StandinServer.start();
        Context app = RuntimeEnvironment.getApplication();
        WidgetDataManager data = WidgetDataManager.getInstance(app);
        CityInfo city = storedXiamen(app, data);
        // the city's own update, as the city list asks it for the city added and the page's pull does
        UpdateWeatherService.updateCity(app, city.getId(), city.getCode(), true);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
        // Same wait as the first test, with 4 as the last argument.
        for (int i = 0; i < 1200 && data.getCityRepository().isDueForUpdate(app, city.getId(), new Date(), 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // the weather tab: a touch on the page's warning card (预警) shows the city's warning
        UIWeatherHomeAty tab = Robolectric.buildActivity(UIWeatherHomeAty.class).setup().get();
        View card = null;
        // Polls until a shown text equal to the warning title string appears anywhere in the tab's
        // window, or 1200 rounds pass.
        for (int i = 0; i < 1200 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            card = shownText(tab.getWindow().getDecorView(), app.getString(R.string.warning_txt));
            Thread.sleep(25);
        }
        // Drains what the tab started before the tap, so the next getNextStartedActivity is the
        // warning screen the tap starts.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // what the tab started before (its permission request)
        }
        // The tap goes to the card, the parent of the title text.
        Touch.tapCentre((View) card.getParent());
        UIWarningAty screen = Robolectric.buildActivity(UIWarningAty.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertFalse(screen.isFinishing());
        View row = ((ListView) screen.findViewById(R.id.listView)).getChildAt(0);
        assertEquals("大风蓝色预警", ((TextView) row.findViewById(R.id.warning_detail_title)).getText().toString());
    }

    /** 厦门, the city the stand-in serves a warning, stored as the city list stores it. */
    private static CityInfo storedXiamen(Context app, WidgetDataManager data) {
        // Stored with the code the server answers a warning for, so both routes find one warning.
        CityInfo city = new CityInfo();
        city.setName("厦门");
        city.setCode("101230201");
        data.getAppDataStore().getDbHelper().saveCity(app, city, false);
        return city;
    }

    /**
     * Depth-first search, checking a view before its children; isShown is false when the view or
     * any ancestor is hidden. Returns the first match, or null.
     */
    private static View shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
