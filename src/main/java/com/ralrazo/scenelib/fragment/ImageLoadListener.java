/*
 * Passes the ad picture to SceneBaseAdFragment.resizeImage once the image loader delivers it.
 * Failure, start and cancel do nothing; unlike the banner listener, no loading indicator is
 * stopped.
 */
package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The ad page's picture takes its proportions once loaded.
 */
class ImageLoadListener implements ImageLoadingListener {
	private final SceneBaseAdFragment fragment;

	ImageLoadListener(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		// A null bitmap or a detached fragment skips the resize.
		if (bitmap != null && fragment.getActivity() != null) {
			fragment.resizeImage(bitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
