/*
 * Hands a thumbnail that the image loader has finished to SceneDetailFragment, so it can size the
 * picture area from the bitmap. Failure, start and cancel do nothing, so the area stays as it was.
 */
package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The list's thumbnail shown while the scene loads gives the picture area its proportions.
 */
class BitmapLoadedListener implements ImageLoadingListener {
	private final SceneDetailFragment fragment;

	BitmapLoadedListener(SceneDetailFragment fragment) {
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
		// Skipped once the fragment is detached, since the loader can call back after the page has
		// gone.
		if (bitmap != null && fragment.getActivity() != null) {
			SceneDetailFragment.callAdjustImageHeight(fragment, bitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
