package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UICircleActivity;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting from the circle tab's city card, signed in: its nearby cell opens the scene feed, whose
 * post button picks a photo that opens the post screen; publishing is
 * refused until a location fix arrives; with the fix, the photo and its text are published, the
 * scene is then in the scene server's list and in the user's own list, whose detail names the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePostActivityV2Test {

    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void thePostScreenComesBackWhenTheScreenTurns() {
        // the screen turned while posting: the system builds the screen and its option panels anew
        Intent post = new Intent(RuntimeEnvironment.getApplication(), ScenePostActivityV2.class);
        ActivityController<ScenePostActivityV2> screen = Robolectric.buildActivity(ScenePostActivityV2.class, post).setup();
        screen.recreate();
        assertTrue(screen.get().findViewById(R.id.et_scene_post_content).isShown());
    }

    @Test
    public void withOnlyGpsOnThePostScreenTakesTheGpsFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent post = new Intent(app, ScenePostActivityV2.class);
        ScenePostActivityV2 activity = Robolectric.buildActivity(ScenePostActivityV2.class, post).setup().get();

        // the lookups without a fix fall back to the platform's providers: GPS, the one on, is asked
        giveFix(locationManager, LocationManager.GPS_PROVIDER, activity);
        assertTrue(activity.locationReady);
    }

    @Test
    public void aPostWaitsForTheLocationThenIsPublishedAndListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        signIn.signInToScenes();

        // the user's city, as the weather tab's city list stores it: the circle tab shows its card
        CityInfo city = new CityInfo();
        city.setName("厦门");
        city.setCode("101230201");
        WidgetDataManager.getInstance(app).getAppDataStore().getDbHelper().saveCity(app, city, false);
        UICircleActivity circle = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        View nearby = circle.findViewById(R.id.layout_item_8);
        for (int i = 0; i < 1200 && !nearby.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // its last cell leads to the scene feed, whose post button picks a photo from the gallery
        Touch.tapCentre(nearby);
        SceneActivity feed = Robolectric.buildActivity(SceneActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
        ViewGroup feedPage = (ViewGroup) ((ViewGroup) feed.findViewById(android.R.id.content)).getChildAt(0);
        Touch.tapCentre(((ViewGroup) feedPage.getChildAt(0)).getChildAt(2));
        Intent pick = shadowOf(feed).getNextStartedActivity();
        assertEquals(PostPhotoActivity.class.getName(), pick.getComponent().getClassName());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream("a picked photo".getBytes("UTF-8")));
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent post = shadowOf(feed).getNextStartedActivity();
        ScenePostActivityV2 activity = Robolectric.buildActivity(ScenePostActivityV2.class, post).setup().get();
        // a touch on the text field first, then the text
        Touch.tapCentre(activity.findViewById(R.id.et_scene_post_content));
        ((EditText) activity.findViewById(R.id.et_scene_post_content)).setText("雨后的彩虹");

        // no location fix yet: refused with the code's toast, nothing sent
        Touch.tapCentre(activity.findViewById(R.id.iv_scene_edit_publish));
        assertEquals(app.getString(2131362643), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the test's own location fix, once the lookups without one have fallen back to the platform's updates
        giveFix(locationManager, LocationManager.NETWORK_PROVIDER, activity);
        assertTrue(activity.locationReady);

        Touch.tapCentre(activity.findViewById(R.id.iv_scene_edit_publish));
        assertTrue(activity.isFinishing());
        SceneInfo published = null;
        for (int i = 0; i < 1200 && published == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            ArrayList<SceneInfo> hot = new ArrayList<SceneInfo>();
            SceneManager.getInstance().loadHotScenes(app, hot, 0, 0, 20, new StringBuilder());
            for (SceneInfo scene : hot) {
                published = "雨后的彩虹".equals(scene.desc) ? scene : published;
            }
        }
        assertTrue(published != null);

        // the post screen handed on to the user's own list: it holds the post, and its detail names the user
        UserSceneActivity mine = Robolectric.buildActivity(UserSceneActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0);
        // its title names the signed-in user (data/accounts.json)
        assertEquals("老黄历", ((TextView) page.getChildAt(0)).getText().toString());
        GridView grid = (GridView) page.getChildAt(1);
        for (int i = 0; i < 1200 && grid.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(published.id, ((SceneInfo) grid.getAdapter().getItem(0)).id);
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tapCentre(grid.getChildAt(0));
        SceneDetailNewAty detail = Robolectric.buildActivity(SceneDetailNewAty.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the author's name, pinned in public.xml
        assertEquals(String.format(app.getString(2131362645), 10002L),
                ((TextView) detail.findViewById(2131166565)).getText().toString());
    }

    /** Once the screen has asked the platform's provider for updates, the test's own fix from it. */
    private static void giveFix(LocationManager locationManager, String provider, ScenePostActivityV2 activity)
            throws InterruptedException {
        for (int i = 0; i < 1200 && shadowOf(locationManager).getLocationRequests(provider).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Location fix = new Location(provider);
        fix.setLatitude(24.47);
        fix.setLongitude(118.09);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        for (int i = 0; i < 1200 && !activity.locationReady; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
