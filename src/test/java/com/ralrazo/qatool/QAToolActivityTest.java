/*
 * Drives the test tool activity: one test taps change location and checks that the picker was
 * started. Two tests go through refreshLocationAt, which grants permissions, enables the network
 * provider, simulates a location, taps refresh location, and waits until the refresh records its
 * time. The located city that CityManager keeps is then checked for its code, its saved city-list
 * entry and the coordinates it carries.
 */
package com.ralrazo.qatool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The test tool's rows are bound by ButterKnife: "change location" opens the location picker. */
@RunWith(RobolectricTestRunner.class)
public class QAToolActivityTest {

    @Test
    public void changeLocationOpensTheLocationPicker() {
        QAToolActivity activity = Robolectric.buildActivity(QAToolActivity.class).setup().get();

        Touch.tapCentre(activity.findViewById(R.id.tv_change_location));

        // Robolectric records startActivity instead of launching, so the picker shows up as the
        // next started intent.
        assertEquals(QALocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** "Refresh location" locates: the city of the fix becomes the located city, and the city list keeps it. */
    @Test
    public void refreshLocationKeepsTheLocatedCity() throws Exception {
        NewCityInfo located = refreshLocationAt(24.47, 118.09);

        assertNotNull("the located city was not kept", located);
        assertEquals("101230201", located.getCityCode());
        // The city list is also kept in the city_manager_setting preferences, so the code must
        // appear there too.
        assertTrue(SettingsStore.getStringPrefFrom("city_manager_setting", "city_manager_setting_key_all_city_info")
                .contains("101230201"));
    }

    /** The located city keeps the fix's latitude as provinceName and its longitude as districtName, as the weather request reads them. */
    @Test
    public void refreshLocationKeepsTheLatitudeAndLongitudeOfTheFix() throws Exception {
        NewCityInfo located = refreshLocationAt(24.47, 118.09);

        // Both values are strings, parsed back and compared within 0.1.
        assertEquals(24.47, Double.parseDouble(located.getProvinceName()), 0.1);
        assertEquals(118.09, Double.parseDouble(located.getDistrictName()), 0.1);
    }

    private NewCityInfo refreshLocationAt(double latitude, double longitude) throws Exception {
        // UpdateWeatherControl is a singleton, and forgetting it makes the next use build a new
        // one rather than keep an earlier test's state.
        Singletons.forget(UpdateWeatherControl.class);
        // no city yet: an earlier test's cities stay in the shared city list
        CityManager.getInstance().setCityList(new ArrayList<NewCityInfo>());
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables the network provider, so the location
        // request can be served from the simulated location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        QAToolActivity activity = Robolectric.buildActivity(QAToolActivity.class).setup().get();

        Touch.tapCentre(activity.findViewById(R.id.tv_refresh_location));
        // Polls up to 1200 times, 25 ms apart (about 30 s), until LocationTimePoint turns nonzero;
        // 0 is the default used here for "not yet written".
        for (int i = 0; i < 1200 && SettingsStore.getLongPref("LocationTimePoint", 0L) == 0L; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // May be null if the wait ran out; the first test asserts non-null before using it.
        return CityManager.getInstance().getLocatedCity();
    }
}
