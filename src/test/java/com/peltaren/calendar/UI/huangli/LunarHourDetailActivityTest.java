package com.peltaren.calendar.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalneno.calendar.almanac.R;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/** The lucky-hours screen, opened for a day, lists that day's twelve two-hour periods. */
@RunWith(RobolectricTestRunner.class)
public class LunarHourDetailActivityTest {

    private static void openAlmanac(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "customresult.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                LunarHourDetailActivityTest.class.getResourceAsStream("/com/nd/calendar/customresult.sql"), "UTF-8"));
        StringBuilder sql = new StringBuilder();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("--")) {
                continue;
            }
            sql.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                db.execSQL(sql.toString());
                sql.setLength(0);
            }
        }
        in.close();
        db.close();
        SqliteHelper helper = new SqliteHelper(context);
        assertTrue(helper.openFromStream(new FileInputStream(file), "CustomResult.db", 38));
        CoustoModule module = new CoustoModule();
        module.setDatabaseRef(helper);
        CUIProxy.init(context, null, null, module, null, null, null, null, null, null);
    }

    @Test
    public void listsTheTwelveHoursOfTheDay() throws Exception {
        Context context = RuntimeEnvironment.application;
        openAlmanac(context);
        DateInfo day = new DateInfo(2026, 1, 1);

        LunarHourDetailActivity activity = Robolectric.buildActivity(LunarHourDetailActivity.class,
                LunarHourDetailActivity.createIntent(context, day)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The rows are built off the main thread and handed back through the main looper.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        }

        assertEquals(12, rows.size());
        for (Object row : rows) {
            LunarHourDetailItemEntity hour = (LunarHourDetailItemEntity) row;
            assertEquals(2, hour.getHourName().length());
            assertFalse(hour.isSelected());
        }
        // The first period of a day is 子时.
        assertTrue(((LunarHourDetailItemEntity) rows.get(0)).getHourName().endsWith("子"));
    }
}
