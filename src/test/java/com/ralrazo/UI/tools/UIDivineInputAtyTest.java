/*
 * Drives the divination input screen under Robolectric. The first test checks that an empty name
 * is refused with a toast. The second fills the screen's record, runs DivineAsyncTask's divine
 * directly for a fixed date, and posts the result. It then follows the started intent into
 * UIDivineResultAty, whose parcel carries the cast lines, the changed lines and the moving line.
 * Main-looper idling lets the delays the screens post, before starting activities or animating,
 * run out.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.Finger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Divination: an empty name is refused; a cast for a name and a time opens its reading, whose fold key shows and hides its panel. */
@RunWith(RobolectricTestRunner.class)
public class UIDivineInputAtyTest {

    /**
     * Builds the input activity through its whole lifecycle with thing type 4. The menu test shows
     * 财运 sending that type, and the reading's title later reads 财运.
     */
    private static UIDivineInputAty open() {
        Intent intent = new Intent().putExtra("param_thing_type", 4);
        return Robolectric.buildActivity(UIDivineInputAty.class, intent).setup().get();
    }

    @Test
    public void refusesAnEmptyName() {
        UIDivineInputAty aty = open();
        aty.nameEdit.setText("");
        Finger.tap(aty.findViewById(R.id.btn_forward));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castOfANameAtATimeOpensItsReading() {
        UIDivineInputAty aty = open();
        aty.nameEdit.setText("李小龙");
        aty.divineRecord.name = "李小龙";
        aty.divineRecord.male = true;
        DateInfo time = new DateInfo(2024, 2, 10);
        time.hour = 10;
        // divine is called on the test thread rather than by executing the task, so the cast for
        // 2024-02-10 at hour 10 is ready on the activity before showResult is called.
        aty.divineInfo = new DivineAsyncTask(aty).divine(time);
        DivineAsyncTask.showResult(aty);
        // Runs the main looper on by 1.5 seconds so that any delayed start of the reading has
        // happened before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent reading = shadowOf(aty).getNextStartedActivity();
        DivineInfo info = reading.getParcelableExtra("result_data");
        // Lunar 甲辰 (辰 = 5) month 1 day 1, hour 巳 (6): upper 7 艮, lower 13 % 8 = 5 巽, moving line 1.
        assertArrayEquals(new int[] {0, 1, 1, 0, 0, 1}, info.vecgua);
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 1}, info.vecbgua);
        assertEquals(1, info.iDy);

        // The reading is built from the exact intent the input screen started, so the parcel
        // passes through the intent extras as in the app.
        UIDivineResultAty result = Robolectric.buildActivity(UIDivineResultAty.class, reading).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("财运", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李小龙", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) result.findViewById(R.id.tv_sex)).getText().toString());
        // 2024-02-10 is the first day of the first lunar month of 甲辰, the same date the cast was
        // computed from.
        assertEquals("甲辰年正月初一", ((TextView) result.findViewById(R.id.tv_gua_info2)).getText().toString());
        // the cast 山风蛊 and, with its moving line turned, 山天大畜
        assertEquals("山风蛊", ((TextView) result.findViewById(R.id.divine_tv_name1)).getText().toString());
        assertEquals("山天大畜", ((TextView) result.findViewById(R.id.divine_tv_name3)).getText().toString());
        // its fold key unfolds the hidden panel and folds it away again
        View panel = result.findViewById(R.id.lay_hidden);
        // Each tap on the fold key is followed by a one-second idle, so the panel's animation
        // finishes before its visibility is checked. Folding leaves the panel GONE, not INVISIBLE.
        Touch.tapCentre(result.findViewById(R.id.btn_bg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        Touch.tapCentre(result.findViewById(R.id.btn_bg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        // and its back leaves the reading
        Touch.tapCentre(result.findViewById(R.id.btn_back));
        // Back finishes the reading at once; isFinishing is true without any idling.
        assertTrue(result.isFinishing());
    }
}
