/*
 * Runs the almanac guide screen under Robolectric, clicks the black theme tile and then the enter
 * button, and checks that the guide finishes and that the stored almanac theme config reports
 * theme type 1.
 */
package com.ralrazo.UI.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The almanac guide: the dark almanac style picked there is the one the almanac loads. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacGuideActivityTest {

    @Test
    public void darkStylePickedIsLoaded() {
        AlmanacGuideActivity guide = Robolectric.buildActivity(AlmanacGuideActivity.class).setup().get();

        // The tile is clicked before enter so that the choice is already made when enter ends the
        // guide.
        guide.findViewById(R.id.layoutThemeBlack).performClick();
        guide.findViewById(R.id.almanac_guide_btn_enter).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(1, ProjectThemeManager.loadAlmanacThemeConfig(guide).getThemeType());
    }
}
