/*
 * Builds a vertical screen with a right-aligned bar above a WebView that fills the rest, then
 * loads the intent's address. A WebViewExtendController named by the intent is attached before
 * loading; it may add views to the bar and may change the address that loads. The title is the
 * extra title when one is set, else the page's own title once a page finishes loading. Back steps
 * through the page history before it closes the screen.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * In-app web page with JavaScript on. Shows the address of the extra "intent_key_url"; the page
 * title comes from the extra set by setTitleAndIcon, else from the page.
 */
public class WebViewActivityForJS extends Activity {

    public static final String INTENT_KEY_URL = "intent_key_url";
    public static final String INTENT_KEY_TITLE = "intent_key_title";
    public static final String INTENT_KEY_ICON = "intent_key_icon";

    private WebView webView;

    /**
     * Puts both extras on the caller's intent; this class reads only the title back.
     */
    public static void setTitleAndIcon(Intent intent, String title, String icon) {
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_ICON, icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title extra wins; the page's own title is used only when none was given, and
                // it is set again after each finished page.
                if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_TITLE))
                        && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }
        });
        // The navigation bar holds only what a page's controller adds to its right; empty, it
        // takes no room.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout navigationRightRoot = new LinearLayout(this);
        navigationRightRoot.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        root.addView(navigationRightRoot, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the web view all the height left below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        // create gives null unless the intent names a controller class it can make; attach runs
        // init, which may call setUrl, so the address is read back afterwards.
        WebViewExtendController controller = WebViewExtendController.create(getIntent());
        if (controller != null) {
            controller.attach(this, navigationRightRoot, webView, url);
            url = controller.getUrl();
        }
        // With no address the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Loads the page again, e.g. after a sign-in that the page asked for. */
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
