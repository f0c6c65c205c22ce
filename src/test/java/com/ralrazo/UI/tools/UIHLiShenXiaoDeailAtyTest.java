/*
 * Builds the zodiac detail from a hand-made FortuneInfo and checks how the screen lays out its
 * fields. The directions get 吉方位/凶方位 labels, the title is formed from the animal name, and the
 * content is split into a main text, a subtitle and an optional men's section. The two tests
 * differ only in whether the content carries that men's section, which decides whether
 * unmarried_male is shown at all.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.model.FortuneInfo;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zodiac detail shows the fortune handed to it, its text split into the sections the screen finds in it. */
@RunWith(RobolectricTestRunner.class)
public class UIHLiShenXiaoDeailAtyTest {

    /**
     * Reads a TextView's current text as a String for the equality checks.
     */
    private static String text(UIHLiShenXiaoDeailAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFortuneInItsSections() {
        FortuneInfo info = new FortuneInfo();
        info.luckyDirection = "东南";
        info.badDirection = "西北";
        info.luckyColor = "红";
        // The content splits at the blank line. The text before it is the main text, the first
        // line after it is the subtitle, and the final 未婚男 line is the men's section. The 宜守 line
        // shows in none of the views checked here.
        info.content = "未婚女宜静\n\n本年犯太岁\n宜守\n未婚男宜动";
        Intent intent = new Intent().putExtra("shengxiao", "龙").putExtra("data", info);
        UIHLiShenXiaoDeailAty aty = Robolectric.buildActivity(UIHLiShenXiaoDeailAty.class, intent).setup().get();

        assertEquals("龙之运势", text(aty, R.id.title));
        assertEquals("吉方位：东南", text(aty, R.id.lucky_direction));
        assertEquals("凶方位：西北", text(aty, R.id.bad_direction));
        assertEquals("未婚女宜静", text(aty, R.id.content_text));
        assertEquals("本年犯太岁", text(aty, R.id.content_text_sub_title));
        assertEquals("未婚男宜动", text(aty, R.id.unmarried_male));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.unmarried_male).getVisibility());
    }

    @Test
    public void aFortuneWithoutAMenSectionShowsItsTaisuiOnlyUnderItsOwnTitle() {
        FortuneInfo info = new FortuneInfo();
        // This is the same shape without the final 未婚男 line, so its last line 宜守 is not taken as a
        // men's section.
        info.content = "宜静守财\n\n本年犯太岁\n宜守";
        Intent intent = new Intent().putExtra("shengxiao", "龙").putExtra("data", info);
        UIHLiShenXiaoDeailAty aty = Robolectric.buildActivity(UIHLiShenXiaoDeailAty.class, intent).setup().get();

        assertEquals("宜静守财", text(aty, R.id.content_text));
        assertEquals("本年犯太岁", text(aty, R.id.content_text_sub_title));
        // With no men's section, the view is removed from layout as GONE, not left empty.
        assertEquals(View.GONE, aty.findViewById(R.id.unmarried_male).getVisibility());
    }
}
