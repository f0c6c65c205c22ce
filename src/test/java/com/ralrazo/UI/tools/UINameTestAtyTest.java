package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Name test: the first-use guide leaves on a touch; the editor refuses an empty name; a name entered is tested and shown one block per character. */
@RunWith(RobolectricTestRunner.class)
public class UINameTestAtyTest {

    @Test
    public void refusesAnEmptyNameAndTestsAGivenOne() throws Exception {
        UINameTestAty aty = Robolectric.buildActivity(UINameTestAty.class).setup().get();
        // on first use the guide layer covers the page with its hints; a touch on it leaves it
        assertEquals("点此输入姓名", ((TextView) aty.findViewById(R.id.name_edit_app_guide)).getText().toString());
        Finger.tap(aty.findViewById(R.id.name_edit_app_guide));
        assertNull(aty.findViewById(R.id.name_edit_app_guide));
        Finger.tap(aty.findViewById(R.id.iv_edit));
        EditText name = (EditText) aty.findViewById(R.id.ni_name);

        name.setText("");
        aty.findViewById(R.id.ok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(aty.calcTask);

        name.setText("李小龙");
        Finger.tap(aty.findViewById(R.id.ok));
        for (int i = 0; i < 1500 && !"李小龙".equals(aty.nameTestResult.name); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LinearLayout blocks = (LinearLayout) aty.findViewById(R.id.vif_main);
        assertEquals(3, blocks.getChildCount());
        assertEquals("李", ((TextView) ((LinearLayout) blocks.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("龙", ((TextView) ((LinearLayout) blocks.getChildAt(2)).getChildAt(0)).getText().toString());

        UINameTestAty again = Robolectric.buildActivity(UINameTestAty.class).setup().get();
        assertEquals("李小龙", again.nameTestResult.name);
    }
}
