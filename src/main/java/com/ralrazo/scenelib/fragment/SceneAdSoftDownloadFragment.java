/*
 * Shows an app-download ad as a page of the scene detail activity. After the activity is created
 * it looks up its views and shows the scene cover through the base class. It asks for the ad only
 * when this page is the one on screen. bindContent fills the views from adData, so adData must be
 * set before it runs. A tap on the download button starts the app download and, when a network is
 * available, also runs a DownloadTask.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.image.ImageOptionsFactory;
import com.nd.calendar.url.NetworkUtil;

public class SceneAdSoftDownloadFragment extends SceneBaseAdFragment implements
		View.OnClickListener {

	private TextView titleView;
	private TextView priceView;
	private TextView subtitleView;
	private TextView downloadButton;
	private ImageView iconView;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout params and the framework
		// attaches the view later.
		return inflater.inflate(R.layout.scenelib_ad_soft_download, container,
				false);
	}

	@Override
	protected void performClick() {
		// Simulating a tap on downloadButton reaches onClick only after bindContent has set this
		// fragment as its listener; before that the call does nothing.
		downloadButton.performClick();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views must be looked up before any bindContent, which writes into them; imageView
		// and loadingView come from the base class's onActivityCreated above.
		initViews();
		loadImage();

		// getUserVisibleHint is overridden in the base class to ask the detail activity whether
		// this page is current, so an off-screen page skips loading its ad here.
		if (getUserVisibleHint())
			loadAd();
	}

	private void initViews() {
		rootView = getView();
		titleView = (TextView) rootView.findViewById(R.id.scenelib_title);
		priceView = (TextView) rootView.findViewById(R.id.scenelib_price);
		subtitleView = (TextView) rootView
				.findViewById(R.id.scenelib_ad_subtitle);
		iconView = (ImageView) rootView.findViewById(R.id.scenelib_ad_icon);
		downloadButton = (TextView) rootView
				.findViewById(R.id.scenelib_download_button);
	}

	@Override
	protected void bindContent() {
		// The spinner is stopped whether or not adInfo is present, but the text, icon and click
		// handlers are set only when it is; without adInfo the button keeps the visibility its
		// layout gives it.
		showLoading(false);
		DisplayImageOptions iconOption = ImageOptionsFactory.getDefaultOptions();
		if (adData.adInfo != null) {
			loadBanner();

			String iconUrl = ImageCacheManager.getInstance(activity).getImageUrl(
					adData.adInfo.iconPath, 200);
			imageLoader.displayImage(iconUrl, iconView,
					iconOption);
			titleView.setText(adData.adInfo.title);
			subtitleView.setText(adData.adInfo.name);
			priceView.setText(adData.adInfo.price);
			downloadButton.setOnClickListener(this);
			// The left area shares this listener, but onClick acts only on the download button id,
			// so a tap there takes the default branch and does nothing.
			rootView.findViewById(R.id.scenelib_ad_left_area)
					.setOnClickListener(this);
			downloadButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenelib_download_button:
			UiUtils.downloadApp(activity, adData.adInfo.name, adData.adInfo.packageName,
					adData.adInfo.url);

			// The download is started in every case; the DownloadTask runs only when the network
			// check passes.
			if (NetworkUtil.isNetworkAvailable(activity)) {
				new DownloadTask(this).execute();
			}
			break;

		default:
			break;
		}
	}

}
