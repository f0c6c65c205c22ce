/*
 * Glide ImageView target that sets the view's height from the bitmap's aspect ratio, capped at
 * 27/64 of the view width, before showing the bitmap.
 */
package com.ralrazo.utils.image;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class ScaledImageViewTarget extends ImageViewTarget {
    public ScaledImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Object resource) {
        fitBitmap((Bitmap) resource);
    }
    private float scale = 27.f / 64.f;
    /**
     * The width comes from the last measure, or from an unconstrained measure if it is still 0.
     * For example, width 640 and a 1000x800 bitmap give 512, which is capped to 640 × 27/64 = 270.
     * The height changes only when the result is nonzero and differs from both the measured height
     * and the layout height.
     */
    protected void fitBitmap(Bitmap bitmap){
        if(null != bitmap) {
            ImageView imageView = (ImageView) getView();

            if (null == imageView) {
                return;
            }

            int source = imageView.getMeasuredWidth();
            if (source == 0) {
                imageView.measure(0, 0);
                source = imageView.getMeasuredWidth();
            }
            double scaleValue = 1.0 * source;
            int targetH = (int) (scaleValue * bitmap.getHeight() / bitmap.getWidth());

            ViewGroup.LayoutParams l = imageView.getLayoutParams();
            int height = (int)(source * scale);
            targetH = targetH > height ? height : targetH;
            if(0 != targetH && targetH != imageView.getMeasuredHeight()&&targetH!=l.height) {
                l.height = targetH;
                imageView.setLayoutParams(l);
            }
        }
        ( (ImageView) getView()).setImageBitmap(bitmap);
    }
}
