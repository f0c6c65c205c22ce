/*
 * Shows a web-page ad. Once ad data is bound the banner image becomes clickable, and a tap, or the
 * base class's performClick, opens the ad's url under its name in UIElecSupplierWebviewAty.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UIElecSupplierWebviewAty;

public class SceneAdWebViewFragment extends SceneBaseAdFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.scenelib_ad_web_view, null);
	}

	@Override
	protected void performClick() {
		// Passing null works because onClick never reads its view argument.
		onClick(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadImage();
		if (getUserVisibleHint())
			loadAd();
	}

	@Override
	protected void bindContent() {
		if (adData.adInfo != null) {
			loadBanner();
			imageView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Returns early until the ad has loaded, so performClick does nothing before then.
		if (adData == null || adData.adInfo == null)
			return;
		
		UIElecSupplierWebviewAty.start(activity, adData.adInfo.name,
				adData.adInfo.url);
	}
}
