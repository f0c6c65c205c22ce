/*
 * Checks yi/ji searches against the bundled almanac. The first test opens the almanac database and
 * hands it to CUIProxy before calling YiJiSearcher. It searches January 2026 for days that are yi
 * for 嫁娶, then narrows the same month by the clash animal of the first hit. The second test walks
 * the screens from an almanac item through the noun picker to the search result list, each screen
 * built from the intent the one before started.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jalveDex.CUIProxy;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CoustoModule;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.CommData.YjcInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralrazo.UI.R;
import com.ralrazo.Touch;
import com.ralrazo.UI.huangli.UIHLiYiJiAty;

import java.util.Vector;

/** A yi/ji search over the bundled almanac lists the days of the month on which the item is yi. */
@RunWith(RobolectricTestRunner.class)
public class YiJiSearcherTest {

    private static void openAlmanac(Context context) throws Exception {
        SqliteHelper helper = new SqliteHelper(context);
        // openFromStream must report success, so a database that fails to open stops the test here
        // rather than showing up later as an empty search.
        assertTrue(helper.openFromStream(context.getResources().openRawResource(com.ralrazo.UI.R.raw.customresult), "CustomResult.db", 38));
        CoustoModule module = new CoustoModule();
        module.setDatabaseRef(helper);
        // Only the context and the module are passed in; every other CUIProxy argument is null in
        // this test.
        CUIProxy.init(context, null, null, module, null, null, null, null, null, null);
    }

    @Test
    public void listsTheDaysOnWhichTheItemIsYi() throws Exception {
        openAlmanac(RuntimeEnvironment.application);
        Vector<YjcInfo> days = new Vector<YjcInfo>();
        Vector<DateInfo> dates = new Vector<DateInfo>();

        // The two vectors are filled in step, one YjcInfo and one DateInfo per matching day, and
        // the returned count is checked against them below.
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
        // The wedding search refills the same vectors, so they afterwards hold only the days it
        // kept.
        YiJiSearcher.getInstance().searchWeddingDays(new DateInfo(2026, 1, 1),
                new DateInfo(2026, 1, 31), animal, "", days, dates);
        // A count below found shows that the first hit, which clashes with the animal, was
        // removed.
        assertTrue(dates.size() < found);
        for (YjcInfo day : days) {
            assertFalse(day.getStrChong().startsWith("冲" + animal));
        }
    }

    @Test
    public void theItemScreensMoreSearchListsTheMonthsDays() {
        // 乘船's old and modern names match and one of its two date lists is empty: only that name and list hide, not the screen
        HuangLiInfo item = new HuangLiInfo();
        item.setTitle("乘船");
        item.setHuangliType(1);
        // launch starts the item screen from the application context, so the intent is taken from
        // the application's shadow and built into the activity.
        UIHLiYiJiAty.launch(RuntimeEnvironment.application, 0, item, new DateInfo(2027, 1, 16));
        Intent started = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        UIHLiYiJiAty itemScreen = Robolectric.buildActivity(UIHLiYiJiAty.class, started).setup().get();
        // A visible, non-empty explanation shows that the item screen itself stayed up.
        assertTrue(itemScreen.findViewById(R.id.hlExplainId).isShown());
        assertFalse(((android.widget.TextView) itemScreen.findViewById(R.id.hlExplainId)).getText().toString().isEmpty());
        // tv_More starts the noun picker; its intent is the item screen's next started activity.
        Touch.tapCentre(itemScreen.findViewById(R.id.tv_More));

        UIYuJiNounSelectAty nouns = Robolectric.buildActivity(UIYuJiNounSelectAty.class,
                shadowOf(itemScreen).getNextStartedActivity()).setup().get();
        ListView nounList = (ListView) nouns.findViewById(R.id.yijin_listview);
        // Each row whose item reads 嫁娶 is clicked, selecting it before confirm.
        for (int i = 0; i < nounList.getAdapter().getCount(); i++) {
            if ("嫁娶".equals(String.valueOf(nounList.getAdapter().getItem(i)))) {
                nounList.performItemClick(null, i, i);
            }
        }
        // Confirm starts the search result screen for the selected noun.
        nouns.findViewById(R.id.yjindividual_confirm_bt).performClick();

        UIYujiSeachResAty result = Robolectric.buildActivity(UIYujiSeachResAty.class,
                shadowOf(nouns).getNextStartedActivity()).setup().get();
        ListView days = (ListView) result.findViewById(R.id.yujiinfolistId);
        assertTrue(days.getAdapter() != null && days.getAdapter().getCount() > 0);
        // the row's lunar date names its month and whether it is long or short: 冬月 of 2026 has 30 days
        // (to 2027-01-07), 腊月 29 (2027-01-08 to 02-05)
        String lunar = "";
        // Every row must fall in 冬月 or 腊月, the lunar months the days shown lie in, with the 大/小
        // marks matching their 30 and 29 days.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            lunar = ((YiJiSearchInfo) days.getAdapter().getItem(i)).nlDate;
            assertTrue(lunar, lunar.contains(" 冬月(大) ") || lunar.contains(" 腊月(小) "));
        }
        // The last row read must be in 腊月, so the list reaches past 2027-01-07 into the second
        // lunar month.
        assertTrue(lunar, lunar.contains(" 腊月("));
    }
}
