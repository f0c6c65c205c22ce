/*
 * Runs LunarHourDetailPresenterImpl for a fixed day against the bundled almanac database. Its
 * Screen ignores loading and hint calls and keeps only the rows passed to showData. The test waits
 * for those rows through the main looper, then checks their count, names, selection and content.
 */
package com.peltaren.calendar.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jalveDex.CUIProxy;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CoustoModule;
import com.peltaren.calendar.UI.huangli.bean.LunarHourDetailItemEntity;
import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The lucky-hours screen's presenter, given a day, lists that day's twelve two-hour periods with their gods' explanations. */
@RunWith(RobolectricTestRunner.class)
public class LunarHourDetailPresenterTest {

    private static void openAlmanac(Context context) throws Exception {
        SqliteHelper helper = new SqliteHelper(context);
        // The same bundled database is opened here as in the explanation presenter's test, and the
        // assertion stops the test if it fails to open.
        assertTrue(helper.openFromStream(context.getResources().openRawResource(com.ralrazo.UI.R.raw.customresult), "CustomResult.db", 38));
        CoustoModule module = new CoustoModule();
        module.setDatabaseRef(helper);
        CUIProxy.init(context, null, null, module, null, null, null, null, null, null);
    }

    /** Records what the presenter shows. */
    private static class Screen implements LunarHourDetailContract.View {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * This field is null until showData runs, and the loop below polls it.
         */
        List<LunarHourDetailItemEntity> rows;

        public void showLoading(String message) {
        }

        public void showHint(String message) {
        }

        public void hideLoading() {
        }

        public void showData(List<LunarHourDetailItemEntity> list) {
            rows = list;
        }

        public void setPresenter(LunarHourDetailContract.Presenter presenter) {
        }

        public Activity getActivity() {
            return activity;
        }
    }

    @Test
    public void listsTheTwelveHoursOfTheDay() throws Exception {
        openAlmanac(RuntimeEnvironment.application);
        Screen screen = new Screen();

        // loadData returns before the rows are ready.
        new LunarHourDetailPresenterImpl(screen, new DateInfo(2026, 1, 1)).loadData();
        // The rows are built off the main thread and handed back through the main looper.
        for (int i = 0; i < 600 && screen.rows == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(12, screen.rows.size());
        for (LunarHourDetailItemEntity hour : screen.rows) {
            // Every row must have a two-character name and must be unselected for a day given this
            // way.
            assertEquals(2, hour.getHourName().length());
            assertFalse(hour.isSelected());
            // Each hour's god (时辰值神) shows its explanation from the bundled db.
            assertTrue(hour.getContent(), hour.getContent().startsWith(hour.getSubtitle()));
        }
        // The first period of a day is 子时.
        assertTrue(screen.rows.get(0).getHourName().endsWith("子"));
    }
}
