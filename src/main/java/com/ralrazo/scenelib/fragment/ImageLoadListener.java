package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.f;

/**
 * The ad page's picture takes its proportions once loaded.
 */
class ImageLoadListener implements f {
	private final SceneBaseAdFragment fragment;

	ImageLoadListener(SceneBaseAdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		if (bitmap != null && fragment.getActivity() != null) {
			fragment.resizeImage(bitmap);
		}
	}
}
