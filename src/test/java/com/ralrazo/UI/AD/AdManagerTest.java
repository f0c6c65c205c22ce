/*
 * Stores one ad for place 211 in the app data store and sets AdManager's held list to null. It
 * then checks that getAdsByPlace falls back to the store and returns that single ad.
 */
package com.ralrazo.UI.AD;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** With no ad list held, a place's ads are read from the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Runs both before and after each test, so these singletons are built on this test's
     * application and none of them carries over to the next test.
     */
    @Before
    @After
    public void forgetTheStores() throws Exception {
        Singletons.forget(WidgetDataManager.class, com.ralrazo.Control.CalendarContext.class,
                com.nd.calendar.storage.DataManagerFactory.class, AdManager.class);
    }

    @Test
    public void withNoListThePlacesStoredAdsAreGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdPlaceInfo stored = new AdPlaceInfo();
        // The begin and end times span any date the test could run on.
        stored.setJson(new JSONObject("{\"id\":\"9\",\"placeId\":\"211\",\"title\":\"ad\","
                + "\"beginTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2999-01-01 00:00:00\"}"));
        ArrayList<AdPlaceInfo> list = new ArrayList<AdPlaceInfo>();
        list.add(stored);
        WidgetDataManager.getInstance(app).getAppDataStore().replaceAdPlaces(list);
        // A null held list is the case under test, so any list left over from earlier would hide
        // the fallback.
        AdManager.getInstance().setAdList(null);

        ArrayList<AdPlaceInfo> ads = AdManager.getInstance().getAdsByPlace(app, "211");

        assertEquals(1, ads.size());
        assertEquals("9", ads.get(0).id);
    }
}
