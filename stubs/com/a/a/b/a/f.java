// Stand-in for the obfuscated image loader library's loading listener (com.a.a.b.a.f): the stages of one load.
package com.a.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

public interface f {
    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, View view);

    void onLoadingComplete(String uri, View view, Bitmap bitmap);
}
