/*
 * Drives UICitySelectDialog in a plain Robolectric activity, with the server from StandinServer
 * answering it. One test waits for the city groups to load, checks the dialog's size and rows,
 * then searches a name and taps the one match. It then checks the city passed to the
 * OnMyDialogClickListener and that the dialog closed. The other test removes the active network
 * and checks that the search shows a status row, makes no request, and that the back control
 * closes the search before the dialog. Answers arrive while the test sleeps and are delivered only
 * when the main looper is idled, so both tests alternate idling and sleeping.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.Control.OnMyDialogClickListener;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

import standin.server.StandinServer;

/** The add-city dialog: the hot cities of the weather server, a city searched by name and handed back. */
@RunWith(RobolectricTestRunner.class)
public class UICitySelectDialogTest {

    /**
     * Kept so the offline test can count requests to the search endpoint before and after typing.
     */
    private StandinServer server;
    /**
     * A set-up Activity gives the dialog a window manager and a display to size itself from.
     */
    private Activity activity;

    @Before
    public void server() throws Exception {
        // The named singletons are forgotten before the server starts, so each is built again for
        // this test's application rather than kept from an earlier test.
        Singletons.forget(com.ralrazo.Control.CalendarContext.class, com.nd.calendar.common.ConfigHelper.class,
                com.ralrazo.request.RequestManager.class);
        server = StandinServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls at most 400 rounds, each advancing the main looper 100 ms and sleeping 75 ms, so a
     * condition that never holds gives up after 40 s of looper time and about 30 s of real time.
     * It returns silently, and the caller's assertions then report the failure.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(75);
        }
    }

    /** A finger's touch, which puts the window in touch mode as a device does (a touch given to the view alone does not). */
    private static void fingerOn(View view) throws Exception {
        // The root view's parent is the window's view root, and ensureTouchMode is not public, so
        // it is reached by reflection; getDeclaredMethod searches only that exact class.
        Object window = view.getRootView().getParent();
        Method touchMode = window.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
        touchMode.setAccessible(true);
        touchMode.invoke(window, true);
        // With touch mode on, the tap is then given to the view itself.
        Touch.tapCentre(view);
    }

    /** The word shown on a control: a shown text beside it in its parent, standing inside the control's bounds. */
    public static String wordOn(View control) {
        // The control's top-left corner in window coordinates, the frame each sibling is tested
        // against.
        int[] at = new int[2];
        control.getLocationInWindow(at);
        ViewGroup parent = (ViewGroup) control.getParent();
        // The control is among its parent's children, so a control that is itself a shown,
        // non-empty TextView returns its own text.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View word = parent.getChildAt(i);
            int[] in = new int[2];
            word.getLocationInWindow(in);
            // The sibling's rectangle must lie wholly inside the control's: a control at (10,20)
            // sized 100x40 accepts a text at (30,30) sized 50x20, since 30+50<=110 and 30+20<=60.
            // The first match in child order wins.
            if (word instanceof TextView && word.isShown() && ((TextView) word).length() > 0 && in[0] >= at[0] && in[1] >= at[1]
                    && in[0] + word.getWidth() <= at[0] + control.getWidth() && in[1] + word.getHeight() <= at[1] + control.getHeight()) {
                return ((TextView) word).getText().toString();
            }
        }
        // No shown text fits inside the control, as for a control that shows only an icon.
        return null;
    }

    @Test
    public void listsTheHotCitiesAndHandsBackTheCitySearched() throws Exception {
        final UICitySelectDialog dialog = new UICitySelectDialog(activity, R.style.Dialog,
                activity.getWindowManager().getDefaultDisplay());
        // A one-element array lets the anonymous listener record the city, since a captured local
        // cannot be reassigned.
        final CityStruct[] chosen = new CityStruct[1];
        dialog.setDialogClickListener(new OnMyDialogClickListener() {
            @Override
            public void onCitySelected(CityStruct city) {
                chosen[0] = city;
            }
        });
        // Showing the dialog starts its loading of the city groups that the next wait watches.
        dialog.show();

        // the auto-locate entry, then the hot cities the weather server names
        final ExpandableListView groups = (ExpandableListView) dialog.findViewById(R.id.list_view);
        // More than one group means the hot-city group has arrived after the auto-locate group.
        idleUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 1);
        // the dialog takes the screen, as it asks
        View screen = activity.getWindow().getDecorView();
        assertEquals(screen.getWidth(), dialog.getWindow().getDecorView().getWidth());
        assertEquals(screen.getHeight(), dialog.getWindow().getDecorView().getHeight());
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // Exactly the auto-locate group and the hot-city group.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("自动定位", ((CityStruct) adapter.getChild(0, 0)).getName());
        assertEquals("热门城市", ((TextView) adapter.getGroupView(1, true, null, groups)).getText().toString());
        // Eight hot cities are expected from the server's answer, with the first named 北京.
        assertEquals(8, adapter.getChildrenCount(1));
        assertEquals("北京", ((TextView) adapter.getChildView(1, 0, false, null, groups)).getText().toString());

        // a touch on the field, then typing a name searches after the pause; the match is picked
        fingerOn(dialog.findViewById(R.id.search_edit));
        ((EditText) dialog.findViewById(R.id.search_edit)).setText("厦");
        final ListView results = (ListView) dialog.findViewById(R.id.city_search_list);
        // The wait checks the row's text as well as the count, because a single status row would
        // also give a count of 1.
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1
                && "厦门".equals(((com.ralrazo.CommData.SearchInfo) results.getAdapter().getItem(0)).getText()));
        assertEquals(1, results.getAdapter().getCount());
        // One more 100 ms step before the tap, since getChildAt(0) is null until the list has laid
        // out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Touch.tapCentre(results.getChildAt(0));

        assertEquals("厦门", chosen[0].getName());
        // The handed-back city carries the server's code, not just the name typed.
        assertEquals("101230201", chosen[0].getCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineTheSearchSendsNothingAndSaysSo() throws Exception {
        // With no active network info the ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UICitySelectDialog dialog = new UICitySelectDialog(activity, R.style.Dialog,
                activity.getWindowManager().getDefaultDisplay());
        dialog.show();
        // Counted before typing, so an unchanged count afterwards shows the search sent no
        // request.
        int searches = server.hits("weatherapi.example", "/api/city/search");

        ((EditText) dialog.findViewById(R.id.search_edit)).setText("厦");
        // A single fixed step rather than polling, since no server answer is awaited here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView results = (ListView) dialog.findViewById(R.id.city_search_list);
        // The one row is the network-failure status, not a city.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("网络请求失败，请确认当前网络状态",
                ((com.ralrazo.CommData.SearchInfo) results.getAdapter().getItem(0)).getText());
        // The count of search requests has not moved.
        assertEquals(searches, server.hits("weatherapi.example", "/api/city/search"));
        // the status row stands for no city: tapping it keeps the dialog open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping the status row must not report a city or close the dialog.
        Touch.tapCentre(results.getChildAt(0));
        assertTrue(dialog.isShowing());
        // its close button, after a touch on the field, first closes the search, then the dialog
        fingerOn(dialog.findViewById(R.id.search_edit));
        // After the touch on the field, the back control shows 关闭.
        assertEquals("关闭", wordOn(dialog.findViewById(R.id.back)));
        Touch.tapCentre(dialog.findViewById(R.id.back));
        // The first tap only hides the result list; the dialog stays.
        assertFalse(results.isShown());
        assertTrue(dialog.isShowing());
        // A second tap on the same control closes the dialog.
        Touch.tapCentre(dialog.findViewById(R.id.back));
        assertFalse(dialog.isShowing());
    }
}
