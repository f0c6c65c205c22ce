package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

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

        assertTrue(JumpUrlControl.handleJump(from, "https://activity.example/page?cAct=4&id=7", null));

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra(JumpUrlControl.EXTRA_ACT, -1));
        Uri page = Uri.parse(opened.getStringExtra(JumpUrlControl.EXTRA_WEB_URL));
        assertEquals("activity.example", page.getHost());
        assertEquals("/page", page.getPath());
        assertEquals("7", page.getQueryParameter("id"));
    }

    @Test
    public void aBrowserLinkOpensTheBrowserWithoutTheActionCode() {
        Intent intent = JumpUrlControl.getJumpIntent(Robolectric.setupActivity(Activity.class),
                "https://activity.example/page?cAct=5&id=7");

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("7", intent.getData().getQueryParameter("id"));
        assertFalse(intent.getData().getQueryParameterNames().contains("cAct"));
    }
}
