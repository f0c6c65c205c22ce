/*
 * Acts as a Glide target that, once an image has loaded, sets the ImageView's height so the image
 * fills the view's width at its own aspect ratio, then shows it. setResource hands the drawable to
 * applyBitmap. applyBitmap converts it to a bitmap, measures the view if it has no width yet, and
 * applies the result only while the view's tag equals the tag given at construction.
 */
package com.ralrazo.scenelib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.utils.BitmapUtil;

/**
 * 加载完图片后自动变换cover的大小
 */
public class AutoResizeImageLoadingListener extends ImageViewTarget {
    @Override
    protected void setResource(@Nullable Object resource) {
        applyBitmap((Drawable) resource);
    }

    private String expectedTag;

    public AutoResizeImageLoadingListener(ImageView imageView, String tag) {
        super(imageView);
        this.expectedTag = tag;
    }

    protected void applyBitmap(@Nullable Drawable resource) {
        ImageView view = (ImageView) getView();
        Bitmap loadedImage = BitmapUtil.getBitmapFromDrawable(resource);
        if(loadedImage == null)
            return;
        // An unmeasured view is measured with UNSPECIFIED specs to get a width; if the width is
        // still 0 afterwards, the image is not applied.
        if(view.getMeasuredWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        Object tag = view.getTag();
        if(tag != null) {
            // A null or different tag leaves the view untouched, so a result is dropped once the
            // view has been tagged for another image.
            if(tag.equals(expectedTag)) {
                if(view.getMeasuredWidth() == 0)
                    return;
                // Example: a width of 1080 and a 540 by 300 bitmap give 1080 / 540 = 2.0 and a
                // height of 600; the 1.0 forces floating-point division.
                int imageHeight = (int) ((1.0 * view.getMeasuredWidth() / loadedImage.getWidth()) * loadedImage.getHeight());
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // 修改高度
                params.height = imageHeight;
                view.setLayoutParams(params);
                // 设置图片
                view.setImageBitmap(loadedImage);
            }
        }
    }
}
