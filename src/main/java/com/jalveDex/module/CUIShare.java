/*
 * Declares sharing hooks. They share a view, a layout, the app or a link using titles, URLs and
 * content, save a bitmap for a view, and run compression and watermarking that return a Bitmap.
 */
package com.jalveDex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public interface CUIShare {
    void shareView(Activity activity, View view, String title);

    void shareApp(Context context, int type, String title, String content, String shareUrl, String imgUrl);

    void shareLink(View view, String title, String shareUrl, String imgUrl,String content);

    void saveImage(View view, Bitmap bitmap);

    Bitmap compressBitmap(Context context, Bitmap bitmap);

    Bitmap addWatermark(Context context, Bitmap bitmap);

    void shareLayout(ViewGroup viewGroup,String title);
}
