/*
 * Reports the image loader's results for an ad banner back to its SceneBaseAdFragment. A loaded
 * bitmap resizes the view, and both success and failure hide the loading indicator. Start and
 * cancel events are ignored.
 */
package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The ad's banner takes its proportions once loaded, and the loading indicator stops.
 */
class BannerLoadListener implements ImageLoadingListener {
	private final SceneBaseAdFragment fragment;

	BannerLoadListener(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
		// The load may finish after the fragment has left its activity; touching views then is
		// skipped.
		if (fragment.getActivity() != null) {
			fragment.showLoading(false);
		}
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		if (fragment.getActivity() == null) {
			return;
		}
		// A null bitmap skips only the resize; the loading indicator still stops.
		if (bitmap != null) {
			fragment.resizeImage(bitmap);
		}
		fragment.showLoading(false);
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
