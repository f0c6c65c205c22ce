package com.ralrazo.UI;

import com.ralrazo.Singletons;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.city.CityAddAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The city manager: a city chosen on the add-city screen is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class UIWeatherSetAtyTest {

    /** The stores keep the application (and its databases) of the test that made them; each test starts them anew. */
    @Before
    public void freshStores() throws Exception {
        Singletons.forget(WidgetDataManager.class, com.nd.calendar.storage.DataManagerFactory.class);
        Field cities = Class.forName("com.ralrazo.Control.WidgetDataManager$WeatherCache").getDeclaredField("cities");
        cities.setAccessible(true);
        ((List<?>) cities.get(null)).clear();
    }

    @Test
    public void aCityChosenOnTheAddScreenIsStoredAndListed() {
        UIWeatherSetAty manager = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) screen.getChildAt(0)).performClick();

        Intent asked = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(CityAddAty.class.getName(), asked.getComponent().getClassName());
        Intent chosen = new Intent().putExtra(CityAddAty.EXTRA_CITY_NAME, "上海").putExtra(CityAddAty.EXTRA_CITY_CODE, "101020100");
        shadowOf(manager).receiveResult(asked, Activity.RESULT_OK, chosen);

        ListView list = (ListView) screen.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上海", list.getAdapter().getItem(0));
        assertEquals("101020100", WidgetDataManager.getInstance(RuntimeEnvironment.getApplication())
                .loadCityWeather(RuntimeEnvironment.getApplication(), false).get(0).getCityCode());
    }

    @Test
    public void aLongPressRemovesTheCityButTheLastStays() {
        Application app = RuntimeEnvironment.getApplication();
        for (String[] city : new String[][]{{"北京", "101010100"}, {"上海", "101020100"}}) {
            CityInfo info = new CityInfo();
            info.setName(city[0]);
            info.setCode(city[1]);
            WidgetDataManager.getInstance(app).getHoliday().getDbHelper().saveCity(app, info, false);
        }
        UIWeatherSetAty manager = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        ListView list = (ListView) ((LinearLayout) ((android.view.ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上海", list.getAdapter().getItem(0));
        List<CityWeatherInfo> stored = WidgetDataManager.getInstance(app).loadCityWeather(app, true);
        assertEquals(1, stored.size());
        assertEquals("101020100", stored.get(0).getCityCode());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, WidgetDataManager.getInstance(app).loadCityWeather(app, true).size());
        assertEquals("至少需要保留一个城市", ShadowToast.getTextOfLatestToast());
    }
}
