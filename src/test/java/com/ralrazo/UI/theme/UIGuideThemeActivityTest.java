/*
 * Opens the theme guide, taps the light theme and then the start text. It checks that
 * UIMainActivity is started next and that ProjectThemeManager then loads a config of theme type 0
 * with a white weather card.
 */
package com.ralrazo.UI.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme guide: the theme picked there is the one the app's pages load, then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UIGuideThemeActivityTest {

    @Test
    public void lightThemePickedIsLoaded() {
        UIGuideThemeActivity guide = Robolectric.buildActivity(UIGuideThemeActivity.class).setup().get();

        Touch.tapCentre(guide.findViewById(R.id.layoutThemeLight));
        // The light theme is tapped first, so the start tap is the one that must start the main
        // screen.
        Touch.tapCentre(guide.findViewById(R.id.tvStart));

        assertEquals(UIMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The config is read back through ProjectThemeManager, not from the guide, so the stored
        // choice is what loading returns.
        ThemeConfig theme = ProjectThemeManager.loadThemeConfig(guide);
        assertEquals(0, theme.getThemeType());
        assertEquals("#FFFFFF", theme.getWeatherPage().getCardBgColor());
    }
}
