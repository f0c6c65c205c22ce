/*
 * Runs ExplainPresenterImpl against the bundled almanac database, with a view that records what it
 * receives. The almanac is opened and registered with CUIProxy, the custom module fills the day's
 * yi/ji lists, and the presenter's output is captured in Screen and checked. The presenter answers
 * asynchronously, so the test polls the main looper until the list arrives.
 */
package com.peltaren.calendar.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.jalveDex.CUIProxy;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CoustoModule;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Vector;

/** The explanation screen's presenter, given a day's almanac, explains its yi/ji items and its terms. */
@RunWith(RobolectricTestRunner.class)
public class ExplainPresenterTest {

    private static void openAlmanac(Context context) throws Exception {
        SqliteHelper helper = new SqliteHelper(context);
        // The raw CustomResult database is opened from its stream under that file name, with 38 as
        // the third argument; a false return fails the test before anything else runs.
        assertTrue(helper.openFromStream(context.getResources().openRawResource(com.ralrazo.UI.R.raw.customresult), "CustomResult.db", 38));
        CoustoModule module = new CoustoModule();
        module.setDatabaseRef(helper);
        // Only the custom module is passed to CUIProxy.init, and every other argument is null.
        CUIProxy.init(context, null, null, module, null, null, null, null, null, null);
    }

    /** Records what the presenter shows. */
    private static class Screen implements ExplainContract.View {
        /**
         * The activity is built when Screen is created, which gives the presenter a context
         * through getActivity.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * This field stays null until showExplanations runs, and the polling loop relies on that.
         */
        List<Pair<Pair<String, String>, Object>> explanations;

        public void showExplanations(List<Pair<Pair<String, String>, Object>> list) {
            explanations = list;
        }

        public void setPresenter(ExplainContract.Presenter presenter) {
        }

        public Activity getActivity() {
            return activity;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void explainsTheYiJiItemsAndTermsOfTheDay() throws Exception {
        openAlmanac(RuntimeEnvironment.application);
        DateInfo day = new DateInfo(2026, 1, 1);
        YjcInfo almanac = new YjcInfo();
        // isMatch fills the YjcInfo for the day; the same object is handed to the presenter and
        // later compared with its output.
        CUIProxy.getCustoModule().isMatch(day, almanac);
        Screen screen = new Screen();

        // loadExplanations only starts the work, and its result reaches Screen later.
        new ExplainPresenterImpl(screen, day, almanac).loadExplanations();
        // The queries run off the main thread and hand the list back through the main looper.
        for (int i = 0; i < 600 && screen.explanations == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One entry for yi and ji together, then one for each of the nine terms.
        assertEquals(10, screen.explanations.size());
        // Entry 0's value is a pair of yi and ji explanation vectors, and this unchecked cast is
        // why the method suppresses warnings.
        Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>> yiJi =
                (Pair<Vector<HuangLiExplainInfo>, Vector<HuangLiExplainInfo>>) screen.explanations.get(0).second;
        assertTrue(yiJi.first.size() > 0);
        // The first yi explanation's noun equals the first yi item, so the items keep their order.
        assertEquals(almanac.getArrayYi().get(0), yiJi.first.get(0).getNoun());
        assertEquals("五行", screen.explanations.get(1).first.first);
    }
}
