/*
 * Implements CUIShare with nothing shared or saved; all void methods return at once.
 */
package com.jalveDex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class CUIShareDefault implements CUIShare {
    @Override
    public void shareView(Activity activity, View view, String s) {

    }

    @Override
    public void shareApp(Context context, int i, String s, String s1, String s2, String s3) {

    }

    @Override
    public void shareLink(View view, String s, String shareUrl, String imgUrl,String content) {

    }

    @Override
    public void saveImage(View view, Bitmap bitmap) {

    }

    @Override
    public Bitmap compressBitmap(Context context, Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap addWatermark(Context context, Bitmap bitmap) {
        return null;
    }

    @Override
    public void shareLayout(ViewGroup viewGroup, String title) {

    }
}
