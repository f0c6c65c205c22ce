// Stand-in for the old (2.x) Cordova CordovaWebView class that the app calls: a platform WebView made by the
// activity that hosts it (a CordovaInterface). The served Cordova 10 has a different CordovaWebView (an interface).
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public CordovaWebView(Context context) {
        super(context);
    }

    /** Goes back one page when there is one; true when it did. */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
