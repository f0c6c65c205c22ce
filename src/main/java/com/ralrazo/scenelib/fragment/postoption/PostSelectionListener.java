package com.ralrazo.scenelib.fragment.postoption;

import android.view.View;

/**
 * The post screen, told by the share panel about its share buttons.
 */
public interface PostSelectionListener {
	/** The panel's share buttons (each tagged with its account type), once built. */
	void onShareViewsBound(View sinaShareButton, View tencentShareButton, View qzoneShareButton,
			View wechatShareButton);

	/** An account was bound, so the share options changed. */
	void onOptionsChanged();

	void onOptionClick(View view);
}
