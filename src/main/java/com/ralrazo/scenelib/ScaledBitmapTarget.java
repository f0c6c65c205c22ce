package com.ralrazo.scenelib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.UI.R;
import com.ralrazo.utils.BitmapUtil;

/**
 * 图片以控件宽度展示,高度按比例自适应
 *
 */
public class ScaledBitmapTarget extends ImageViewTarget {

    /**
     * 由于ListView等会复用convertview，我们希望异步载入的
     * 时候不把原先不该放图片的view实例中放了图片,避免图片串了
     */
    private String tagValue;

    @Override
    protected void setResource(Object resource) {
        // Glide passes the resource untyped; this target assumes it is a Drawable.
        applyScaledBitmap((Drawable) resource);
    }

    public ScaledBitmapTarget(ImageView view, String tagValue) {
        super(view);
        this.tagValue = tagValue;
    }

    protected void applyScaledBitmap(Drawable loadedDrawable) {
        ImageView imageView = (ImageView) view;
        Bitmap b = BitmapUtil.getBitmapFromDrawable(loadedDrawable);
        if(b==null){
            return;
        }
        // An unmeasured view reports width 0, so it is measured unconstrained to obtain a usable
        // width.
        if (imageView.getMeasuredWidth() == 0) {
            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        Object tag = imageView.getTag(R.id.cover);
        // The adapter keeps the bound URL under R.id.cover (the plain tag is Glide's request). A tag
        // differing from tagValue means a recycled view now belongs to another row, so the
        // image is dropped. A zero width cannot be scaled.
        if (tag == null || !tag.equals(tagValue) || imageView.getMeasuredWidth() == 0) {
            return;
        }
        // Height keeps the bitmap's aspect ratio, e.g. view width 720 with a 360x240 bitmap gives
        // 720/360*240 = 480.
        int height = (int) (((double) imageView.getMeasuredWidth() / b.getWidth()) * b.getHeight());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(b);
    }

}
