package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.f;

/**
 * The list's thumbnail shown while the scene loads gives the picture area its proportions.
 */
class BitmapLoadedListener implements f {
	private final SceneDetailFragment fragment;

	BitmapLoadedListener(SceneDetailFragment fragment) {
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
			SceneDetailFragment.callAdjustImageHeight(fragment, bitmap);
		}
	}
}
