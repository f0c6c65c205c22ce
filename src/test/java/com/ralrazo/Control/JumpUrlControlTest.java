/*
 * Drives JumpUrlControl with links that carry a cAct query value and checks where each link ends
 * up. handleJump starts the activity itself, from a bare Robolectric host, so the test reads the
 * intent back from the host shadow's started-activity queue. getJumpIntent only builds the intent
 * and returns it. Each test asserts the target component. For web targets it also asserts the
 * extras and the page address passed on, comparing the parsed host, path and query values rather
 * than whole URL strings.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacWebViewExtendController;
import com.ralrazo.scenelib.activity.web.LetuWebViewActivity;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;
import com.ralrazo.scenelib.activity.web.WebViewExtendController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The router: an action link opens its target screen. */
@RunWith(RobolectricTestRunner.class)
public class JumpUrlControlTest {

    @Test
    public void aWebPageLinkOpensTheInAppWebViewOnItsPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // handleJump returns true for this link, and the started intent carries the cAct value, 4,
        // as the EXTRA_ACT int extra.
        assertTrue(JumpUrlControl.handleJump(from, "https://activity.example/page?cAct=4&id=7", null));

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assert instead of reading as 0.
        assertEquals(4, opened.getIntExtra(JumpUrlControl.EXTRA_ACT, -1));
        Uri page = Uri.parse(opened.getStringExtra(JumpUrlControl.EXTRA_WEB_URL));
        assertEquals("activity.example", page.getHost());
        assertEquals("/page", page.getPath());
        assertEquals("7", page.getQueryParameter("id"));
    }

    @Test
    public void valuesHoldingEqualsSignsReachThePageWhole() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // The sign value ends in two equals signs and q's value holds one, so these asserts pass
        // only if each query pair is split at its first equals sign, not at every one.
        assertTrue(JumpUrlControl.handleJump(from, "https://activity.example/page?cAct=4&sign=YWJjZA==&q=a=b&id=7", null));

        Uri page = Uri.parse(shadowOf(from).getNextStartedActivity().getStringExtra(JumpUrlControl.EXTRA_WEB_URL));
        assertEquals("YWJjZA==", page.getQueryParameter("sign"));
        assertEquals("a=b", page.getQueryParameter("q"));
        assertEquals("7", page.getQueryParameter("id"));
    }

    @Test
    public void aBrowserLinkOpensTheBrowserWithoutTheActionCode() {
        // With cAct=5 the built intent is a plain VIEW intent whose data keeps id=7 but no longer
        // has any cAct parameter.
        Intent intent = JumpUrlControl.getJumpIntent(Robolectric.setupActivity(Activity.class),
                "https://activity.example/page?cAct=5&id=7");

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("7", intent.getData().getQueryParameter("id"));
        assertFalse(intent.getData().getQueryParameterNames().contains("cAct"));
    }

    @Test
    public void anActLinkOpensItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // cAct=235 must open UIHolidayQueryAty; the link's host and path play no part in the
        // assert.
        assertTrue(JumpUrlControl.handleJump(from, "https://calendar.example/tool?cAct=235", null));

        assertEquals(UIHolidayQueryAty.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void act28OpensThePersonalInfo() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(JumpUrlControl.handleJump(from, "https://calendar.example/fortune?cAct=28", null));

        assertEquals(UIPersonalInfoAty.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theZodiacLinkOpensTheWebPageWithTheZodiacController() {
        // For cAct=264 the intent targets WebViewActivityForJS and carries the
        // ZodiacWebViewExtendController class object as a serializable extra under
        // WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY.
        Intent intent = JumpUrlControl.getJumpIntent(Robolectric.setupActivity(Activity.class),
                "https://fortune.example/zodiac.html?cAct=264");

        assertEquals(WebViewActivityForJS.class.getName(), intent.getComponent().getClassName());
        assertEquals(ZodiacWebViewExtendController.class,
                intent.getSerializableExtra(WebViewExtendController.WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY));
    }

    @Test
    public void act27OpensItsWebPageOnTheLinksAddress() {
        Intent intent = JumpUrlControl.getJumpIntent(Robolectric.setupActivity(Activity.class),
                "https://activity.example/letu.html?cAct=27&id=7");

        // Builds LetuWebViewActivity from the returned intent and reads the URL its WebView last
        // loaded. The WebView is taken as the second child of the first view under
        // android.R.id.content, so a change to that screen's layout breaks this lookup.
        LetuWebViewActivity page = Robolectric.buildActivity(LetuWebViewActivity.class, intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup)
                page.findViewById(android.R.id.content)).getChildAt(0);
        Uri loaded = Uri.parse(shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        assertEquals("/letu.html", loaded.getPath());
        assertEquals("7", loaded.getQueryParameter("id"));
    }
}
