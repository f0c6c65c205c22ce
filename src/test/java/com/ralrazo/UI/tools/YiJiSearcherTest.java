package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalveDex.CUIProxy;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CoustoModule;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/** A yi/ji search over the bundled almanac lists the days of the month on which the item is yi. */
@RunWith(RobolectricTestRunner.class)
public class YiJiSearcherTest {

    private static void openAlmanac(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "customresult.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                YiJiSearcherTest.class.getResourceAsStream("/com/nd/calendar/customresult.sql"), "UTF-8"));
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
    public void listsTheDaysOnWhichTheItemIsYi() throws Exception {
        openAlmanac(RuntimeEnvironment.application);
        Vector<YjcInfo> days = new Vector<YjcInfo>();
        Vector<DateInfo> dates = new Vector<DateInfo>();

        int found = YiJiSearcher.getInstance().searchByKeyword(new DateInfo(2026, 1, 1),
                new DateInfo(2026, 1, 31), "嫁娶", true, days, dates);

        assertTrue(found > 0);
        assertEquals(dates.size(), days.size());
        for (int i = 0; i < found; i++) {
            assertEquals(2026, dates.get(i).year);
            assertEquals(1, dates.get(i).month);
            assertTrue(days.get(i).getArrayYi().contains("嫁娶"));
        }

        // A wedding search drops the days that clash with the couple's animals.
        String animal = days.get(0).getStrChong().substring(1, 2);
        YiJiSearcher.getInstance().searchWeddingDays(new DateInfo(2026, 1, 1),
                new DateInfo(2026, 1, 31), animal, "", days, dates);
        assertTrue(dates.size() < found);
        for (YjcInfo day : days) {
            assertFalse(day.getStrChong().startsWith("冲" + animal));
        }
    }
}
