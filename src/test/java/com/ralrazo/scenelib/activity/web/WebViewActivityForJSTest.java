/*
 * Checks that WebViewActivityForJS, started with the router's URL extra and a title set through
 * setTitleAndIcon, shows that title and hands the URL to its WebView. Under Robolectric the
 * WebView shadow records the last URL it was asked to load and does not fetch it, so no network is
 * needed.
 */
package com.ralrazo.scenelib.activity.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.ralrazo.Control.JumpUrlControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The router's web intent opens the in-app page at its address, under the title it was given. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityForJSTest {

    @Test
    public void opensTheUrlOfTheRouterExtra() {
        Intent intent = new Intent(RuntimeEnvironment.application, WebViewActivityForJS.class);
        intent.putExtra(JumpUrlControl.EXTRA_WEB_URL, "http://jump.calendar.example/page.html");
        // The title goes onto the intent before the activity is built, so the screen reads it at
        // creation; the icon is null here.
        WebViewActivityForJS.setTitleAndIcon(intent, "Page", null);
        WebViewActivityForJS activity = Robolectric.buildActivity(WebViewActivityForJS.class, intent)
                .setup().get();
        assertEquals("Page", activity.getTitle().toString());
        WebView shown = findWebView(activity);
        assertEquals("http://jump.calendar.example/page.html", Shadows.shadowOf(shown).getLastLoadedUrl());
    }

    private static WebView findWebView(WebViewActivityForJS activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        // The WebView is taken by position: the second child of the first child under
        // android.R.id.content, so reordering the screen's layout breaks this lookup.
        return (WebView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(1);
    }
}
