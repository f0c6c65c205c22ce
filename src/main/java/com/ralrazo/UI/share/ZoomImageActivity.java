/*
 * Shows an image full screen with pinch zoom, taking the bitmap from the static image field, which
 * must be set before launch. onCreate finishes when image is null, shows it centered inside a
 * PhotoView, consumes single flings and closes on a tap; onDestroy clears the field, so each
 * launch needs image set again.
 */
package com.ralrazo.UI.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;

public class ZoomImageActivity extends BaseActivity {

	/**
	 * 注意 因为要传Bitmap, 传来后 ZoomImage放一个静态对象，来接收
	 */
	public static Bitmap image;

	private PhotoView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.zoom_image);
		photoView = (PhotoView) findViewById(R.id.iv_photo);

		getIntent();
		Bitmap bitmapPic = null;
		if (image == null) {
			this.finish();
		}
		bitmapPic = image;
		photoView.setImageBitmap(bitmapPic);

		// 设置手势
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		photoView.setOnSingleFlingListener(new SingleFlingListener());

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZoomImageActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (image != null) {
			image = null;
		}
	}

	private class SingleFlingListener implements OnSingleFlingListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Returning true consumes the fling so it has no further effect.
			return true;
		}
	}

}
