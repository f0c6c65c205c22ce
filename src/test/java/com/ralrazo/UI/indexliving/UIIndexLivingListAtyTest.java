/*
 * Robolectric tests of the living-index list screen. Each test saves a city in the app's store,
 * calls UIIndexLivingListAty.start, and builds the activity from the intent that call queued. It
 * then idles the main looper in a loop until the screen's background load settles. The first test
 * fetches the same day's data itself through NetworkUtil, compares the rendered rows with it, and
 * follows a row tap into UIIndexLivingDetailAty. The second test uses a city code the server holds
 * no indices for and checks the error state. The @Before step resets shared instances and a static
 * city list, so each test starts with an empty store and a running server.
 */
package com.ralrazo.UI.indexliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.IndexInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.R;
import com.ralrazo.Singletons;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandinServer;

/** The living-index list of a stored city shows the city's indices of today from the server; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class UIIndexLivingListAtyTest {

    @Before
    public void freshStoresAndServer() throws Exception {
        // The classes whose getInstance results the tests use are handed to Singletons.forget, so
        // they are not carried over from an earlier test.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                WidgetDataManager.class, DataManagerFactory.class);
        // WeatherCache is a nested class whose cities field is reached by reflection; get(null)
        // works because the field is static, and clearing it keeps cities from earlier tests out
        // of this one.
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
        // The server must be running before the activity is built, because setup starts the index
        // request.
        StandinServer.start();
    }

    @Test
    public void theListShowsTheCitysIndicesAndARowOpensItsDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName("北京");
        city.setCode("101010100");
        CalendarStore store = WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper();
        // saveCity is expected to return 1 for the newly stored city.
        assertEquals(1, store.saveCity(app, city, false));
        UIIndexLivingListAty.start(app, city);
        // start only queues an intent on the application; it is taken here and used to build the
        // activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UIIndexLivingListAty list = Robolectric.buildActivity(UIIndexLivingListAty.class, started).setup().get();
        LinearLayout cards = (LinearLayout) list.findViewById(R.id.index_display);
        // Up to 1200 rounds of 25 ms, about 30 seconds: each round runs the main looper's posted
        // work so a result from the loading thread can reach the view, and the loop stops once the
        // first card appears.
        for (int i = 0; i < 1200 && cards.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.title_share).getVisibility());

        // today's indices as the server's day detail gives them, after the city's air card
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        StringBuffer body = new StringBuffer();
        // requestGet writes the response into the buffer; the same query the screen makes is
        // repeated here to learn the expected rows.
        new NetworkUtil(app).requestGet("https://weatherapi.example/api/weather/daily?citycode=101010100&date=" + today, body);
        JSONArray items = new JSONObject(body.toString()).getJSONArray("items");
        JSONArray indices = null;
        for (int i = 0; i < items.length(); i++) {
            // Only the item flagged selected supplies the indices, and the last selected item
            // wins; if none is selected, indices stays null and the loop below fails with a
            // NullPointerException.
            if (items.getJSONObject(i).getBoolean("selected")) {
                indices = items.getJSONObject(i).getJSONObject("content").getJSONObject("indices")
                        .getJSONArray("items").getJSONObject(0).getJSONArray("subItems");
            }
        }
        List<String> expected = new ArrayList<>();
        // The air card comes first and shows only its name, so its expected entry has no level.
        expected.add(app.getString(R.string.air));
        for (int i = 0; i < indices.length(); i++) {
            expected.add(indices.getJSONObject(i).getString("name") + " " + indices.getJSONObject(i).getString("level"));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            String name = ((TextView) cards.getChildAt(i).findViewById(R.id.index_name)).getText().toString();
            // Row 0 yields its name alone; every later row yields name, a space and level,
            // matching the expected strings built above.
            shown.add(i == 0 ? name : name + " " + ((TextView) cards.getChildAt(i).findViewById(R.id.level)).getText());
        }
        assertEquals(expected, shown);
        assertEquals("北京", ((TextView) list.findViewById(R.id.city_name)).getText().toString());

        // the first index row opens the detail of that index, which explains it and shows its votes
        cards.getChildAt(1).performClick();
        // The detail is started from the list activity, so its intent is read from the list's
        // shadow, not from the application's.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(UIIndexLivingDetailAty.class.getName(), opened.getComponent().getClassName());
        IndexInfo info = (IndexInfo) opened.getSerializableExtra("indexInfo");
        JSONObject first = indices.getJSONObject(0);
        // The IndexInfo extra must carry the id of the first index, because cards.getChildAt(1) is
        // the first row after the air card.
        assertEquals(first.getString("id"), info.getIndexKey());
        // visible() attaches the window, so the detail's views are laid out before their texts are
        // read.
        UIIndexLivingDetailAty detail = Robolectric.buildActivity(UIIndexLivingDetailAty.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first.getString("desc"), ((TextView) detail.findViewById(com.ralrazo.UI.R.id.expression_content)).getText().toString());
        int good = first.getInt("good");
        // For example, good 3 and bad 1 give round(300 / 4) = 75, shown as "75%"; if both are 0,
        // the float division gives NaN and Math.round returns 0.
        int percent = Math.round(good * 100f / (good + first.getInt("bad")));
        assertEquals(percent + "%", ((TextView) detail.findViewById(com.ralrazo.UI.R.id.percent_good)).getText().toString());
        assertTrue(((TextView) detail.findViewById(com.ralrazo.UI.R.id.index_city_name)).getText().toString().equals("北京"));
    }

    @Test
    public void aCityTheServerHasNoIndicesForShowsTheErrorAndTheRefreshButton() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CityInfo city = new CityInfo();
        city.setName("无名");
        city.setCode("101999999");
        // saveCity must store this second city too.
        assertEquals(1, WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false));
        UIIndexLivingListAty.start(app, city);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UIIndexLivingListAty list = Robolectric.buildActivity(UIIndexLivingListAty.class, started).setup().get();
        View progress = list.findViewById(R.id.progress);
        // No card ever appears for this city, so the wait ends when the progress view leaves
        // VISIBLE rather than on a card count.
        for (int i = 0; i < 1200 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.refresh).getVisibility());
        // The error path must leave the card container empty.
        assertEquals(0, ((LinearLayout) list.findViewById(R.id.index_display)).getChildCount());
    }
}
