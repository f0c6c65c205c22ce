/*
 * Shows one picture full screen with pinch zoom, and closes on any tap on the picture or the view
 * around it. The picture is the bitmap that the image loader's memory cache already holds for the
 * "url" extra; if none is cached, no image is set. A PhotoViewAttacher wraps the ImageView to give
 * the zoom and tap callbacks, and it is cleaned up in onDestroy.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;

import java.util.List;

public class ScenePhotoViewAty extends BaseSceneActivity implements com.nd.calendar.thirdparty.gallery.OnPhotoTapListener,
        com.nd.calendar.thirdparty.gallery.OnViewTapListener {

    private ImageView imageView;
    private com.nd.calendar.thirdparty.gallery.PhotoViewAttacher photoAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UiUtils.prepareActivity(this);
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the window has no status bar from
        // its first layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scene_aty_photo_view);
        initViews();
        loadImage();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.Pic);
    }

    private void loadImage() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory()
               .cacheOnDisc()
               .imageScaleType(ImageScaleType.EXACTLY)
               .bitmapConfig(Bitmap.Config.RGB_565);
        Intent intent = getIntent();
        String imgUrl = intent.getStringExtra("url");
        intent.getStringExtra("thumb_url");
        // Takes the first cached bitmap stored under this URI.
        List<Bitmap> bitmapList = MemoryCacheUtils.findCachedBitmapsForImageUri(imgUrl, imageLoader.getMemoryCache());
        if (bitmapList != null && bitmapList.size() > 0) {
            imageView.setImageBitmap(bitmapList.get(0));
        }

        // The attacher is made after the bitmap is set, and update makes it measure the current
        // drawable.
        photoAttacher = new com.nd.calendar.thirdparty.gallery.PhotoViewAttacher(imageView);
        photoAttacher.update();
        photoAttacher.setOnPhotoTapListener(this);
        photoAttacher.setOnViewTapListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any display task bound to the view, then frees the attacher's listeners.
        imageLoader.cancelDisplayTask(imageView);
        if (photoAttacher != null) {
            photoAttacher.cleanup();
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
}
