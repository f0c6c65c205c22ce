package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.f;

/**
 * When the full scene picture has loaded, the picture area takes its proportions, the loading
 * indicator stops and the cover fades out.
 */
class SceneImageLoadListener implements f {
	private final SceneDetailFragment fragment;

	SceneImageLoadListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view) {
		if (fragment.getActivity() != null) {
			fragment.setLoading(false);
		}
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (bitmap != null) {
			SceneDetailFragment.callAdjustImageHeight(fragment, bitmap);
		}
		fragment.setLoading(false);
		fragment.playFadeAnimation();
	}
}
