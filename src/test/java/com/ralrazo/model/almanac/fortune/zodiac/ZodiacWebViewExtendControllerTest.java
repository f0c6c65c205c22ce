/*
 * Sets the saved zodiac, then opens the JS web activity with the zodiac controller class and a
 * page URL. It checks the navigation bar's child count and the URL the WebView actually loaded.
 */
package com.ralrazo.model.almanac.fortune.zodiac;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The zodiac fortune page opens on the saved zodiac and shows its button in the navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class ZodiacWebViewExtendControllerTest {

    @Test
    public void thePageOpensOnTheSavedZodiac() {
        // Set before the activity is built, so the saved index is in place when setup loads the
        // page.
        ZodiacProcessor.setTargetIndex(4);
        Intent intent = new Intent(RuntimeEnvironment.application, WebViewActivityForJS.class);
        intent.putExtra(JumpUrlControl.EXTRA_WEB_URL, "http://fortune.example/zodiac.html?target=shu&day=1");
        intent.putExtra(WebViewExtendController.WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY, ZodiacWebViewExtendController.class);

        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, intent).setup().get();

        // The content view's first child is the navigation bar, which holds one view, and its
        // second child is the WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((ViewGroup) root.getChildAt(0)).getChildCount());
        // Only target is rewritten, from shu to long for the saved index, and day stays as given.
        assertEquals("http://fortune.example/zodiac.html?target=long&day=1",
                Shadows.shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }
}
