package com.ralrazo.CommData;

/**
 * How the splash screen loads ads, read by gson from the "inmobi_config" preference: which vendor
 * splash to request (sdk: 3 GDT, 2 Baidu, else none) with its ids, its countdown and load timeout.
 * The splash loads its own image ad too; the first ad that is ready is shown (onShowAd), the later
 * ones are dropped.
 */
public class SplashAdConfig {

	public static final int SDK_GDT = 3;
	public static final int SDK_BAIDU = 2;

	public int sdk;
	public String appId;
	public String adId;
	/** Seconds of the countdown over a vendor splash; 0 shows none. */
	public int sdkCountDown;
	/** Seconds a vendor splash may take to load. */
	public int loadingTimeout;

	private transient int pending;
	private transient int shown = -1;

	/** Counts the ads about to load: the vendor splash, if any, and the own image ad. */
	public synchronized void onStartLoading() {
		pending = isNeedShowGDT() || isNeedShowBaiduAd() ? 2 : 1;
		shown = -1;
	}

	public boolean isNeedShowGDT() {
		return sdk == SDK_GDT;
	}

	public boolean isNeedShowBaiduAd() {
		return sdk == SDK_BAIDU;
	}

	/**
	 * Called when one ad failed: true when no other ad is still loading or shown, so the splash
	 * should move on.
	 */
	public synchronized boolean isNeedProcessAdFail() {
		if (pending > 0) {
			pending--;
		}
		return pending == 0 && shown < 0;
	}

	/** Runs show when no ad of another type is shown yet (type 0 own image, 2 Baidu, 3 GDT). */
	public synchronized void onShowAd(int type, Runnable show) {
		if (shown < 0 || shown == type) {
			shown = type;
			show.run();
		}
	}
}
