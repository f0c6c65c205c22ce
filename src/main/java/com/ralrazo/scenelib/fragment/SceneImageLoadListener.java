package com.ralrazo.scenelib.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * When the full scene picture has loaded, the picture area takes its proportions, the loading
 * indicator stops and the cover fades out.
 */
class SceneImageLoadListener implements ImageLoadingListener {
	private final SceneDetailFragment fragment;

	SceneImageLoadListener(SceneDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason failReason) {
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

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
