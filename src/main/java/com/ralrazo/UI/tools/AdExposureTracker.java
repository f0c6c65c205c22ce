/*
 * Tracks ad banner views, keyed by their view's hash code, and sends an exposure event the first
 * time each registered banner's view lies inside a vertical window of the current container.
 * Callers register banners with addBanner, set the container with setContainer and the window with
 * setBounds, then call checkContainer or scanGroup. Those walk the view tree and test each
 * matching view's on-screen position. The map, container and bounds are state shared on one lazily
 * created instance, and clearBanners empties the map and drops the container.
 */
package com.ralrazo.UI.tools;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.nd.calendar.config.AppConstants;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdExposureTracker {

	/**
	 * Keyed by View.hashCode(), so a banner matches whatever view in the scanned tree has that
	 * hash code; a later addBanner with the same key is ignored.
	 */
	public Map<Integer, BannerAd> bannerMap = new HashMap<Integer, BannerAd>();
	/**
	 * Held weakly so the tracker does not keep a finished screen's layout alive; each use checks
	 * get() for null first.
	 */
	private WeakReference<ViewGroup> containerRef;
	/**
	 * Set by setBounds and read by reportIfVisible: topBound and bottomBound limit the adjusted y
	 * position, and offsetY is added to it.
	 */
	private int topBound, bottomBound, offsetY;

	public static AdExposureTracker instance = null;

	public static AdExposureTracker getInstance() {
		if (instance == null) {
			synchronized (AdExposureTracker.class) {
				if (instance == null) {
					instance = new AdExposureTracker();
				}
			}
		}
		return instance;
	}

	public AdExposureTracker() {

	}

	public void addBanner(int hashcode, BannerAd bannerAd) {

		// Keeps the first banner registered for a key, so adding the same view again does not
		// reset its reported flag.
		if (!containsBanner(hashcode))
			bannerMap.put(hashcode, bannerAd);
	}

	/**
	 * Walks the tree depth-first and removes from the map every banner whose view is found,
	 * without sending any event; a matched view's children are not searched, and nested groups are
	 * skipped once the map becomes empty.
	 */
	public void reportExposedBanners(ViewGroup viewGroup) {
		if (viewGroup != null && bannerMap != null && bannerMap.size() > 0) {
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if (view != null) {
					BannerAd banner = bannerMap.get(view.hashCode());
					if (banner != null) {
						bannerMap.remove(view.hashCode());
					} else if (view instanceof ViewGroup) {
						reportExposedBanners((ViewGroup) view);
					}
				}
			}

		}
	}

	public void checkContainer() {
		if (containerRef != null && containerRef.get() != null) {
			if (bannerMap != null && bannerMap.size() > 0) {
				traverseViews(containerRef.get());
			}
		}
	}

	/**
	 * Depth-first: a view that has a banner is checked and its children skipped, while any other
	 * view group is searched recursively.
	 */
	public void traverseViews(ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewGroup.getChildAt(i);
			boolean reported = checkAndReport(view);
			if (!reported) {
				if (view != null && view instanceof ViewGroup) {
					traverseViews((ViewGroup) view);
				}
			}
		}
	}

	/**
	 * Returns true whenever the view has a banner, reported now or not, which tells traverseViews
	 * not to descend into it.
	 */
	private boolean checkAndReport(View view) {
		boolean containChild = false;
		BannerAd banner = bannerMap.get(view.hashCode());
		if (banner != null) {
			containChild = true;
			if (!banner.reported) {
				reportIfVisible(banner, view);
			}
		}
		return containChild;
	}

	private void reportIfVisible(BannerAd bannerAd, View view) {
		if (bannerAd != null && view != null) {
			int[] location = new int[2];
			view.getLocationInWindow(location);

			boolean bXBound = (location[0] >= 0 && location[0] <= AppConstants.screenSize[0]);
			// The window y becomes a position below the status and title bars, shifted by offsetY;
			// for example, y 500 with status bar 50, title bar 100 and offset 0 gives 350, which
			// is visible for bounds 0 to 800.
			int y = location[1] - AppConstants.statusBarHeight + offsetY - AppConstants.titleBarHeight;
			boolean bYBound = (y >= topBound && y <= bottomBound);

			if (bXBound && bYBound) {
				// Set before sending, so each banner is reported at most once whichever event path
				// runs below.
				bannerAd.reported = true;
				// adType 1 goes through SubmitViewShowTool; other types send an analytics event,
				// carrying eventParam only when it is non-empty.
				if (bannerAd.adType == 1)
					SubmitViewShowTool.showHtmlPage(bannerAd.adId, bannerAd.adPosition);
				else if (bannerAd.eventParam != null
						&& !bannerAd.eventParam.isEmpty()) {
					Analytics.submitEvent(CalendarApp.appContext, bannerAd.eventId,
							bannerAd.eventParam);
				} else {
					Analytics.submitEvent(CalendarApp.appContext, bannerAd.eventId);
				}

				// The extra reporter action is sent only when reportAction is set.
				if (!TextUtils.isEmpty(bannerAd.reportAction)) {
					Reporter.getInstance().reportAction(bannerAd.reportAction);
				}

				Log.e("xxx", "report weather ad banner");
			}

		}
	}

	/**
	 * Scans the key set one key at a time and gives the same answer as bannerMap.containsKey for
	 * an int key.
	 */
	public boolean containsBanner(int hashCode) {
		boolean result = false;

		if (bannerMap != null && bannerMap.size() > 0) {
			Iterator<Integer> iter = bannerMap.keySet().iterator();
			while (iter.hasNext()) {
				int key = iter.next();
				if (key == hashCode) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public void scanGroup(ViewGroup viewGroup) {
		if (viewGroup == null || bannerMap == null || bannerMap.size() < 1)
			return;
		traverseViews(viewGroup);
	}

	public void setContainer(ViewGroup viewGroup) {
		// The previous container is scanned once more before it is replaced, so banners visible in
		// it can still be reported.
		if (containerRef != null && containerRef.get() != null) {
			scanGroup(containerRef.get());
		}
		containerRef = new WeakReference<ViewGroup>(viewGroup);
	}

	public void setBounds(int top, int bottom, int offsey) {
		topBound = top;
		bottomBound = bottom;
		// A bottom of 0 means the container's current height, which is also 0 if the container has
		// not been laid out yet.
		if (bottomBound == 0 && containerRef != null
				&& containerRef.get() != null) {
			bottomBound = containerRef.get().getHeight();
		}
		offsetY = offsey;
	}

	public void clearBanners() {
		if (bannerMap != null) {
			bannerMap.clear();
		}
		containerRef = null;
			
	}

	/**
	 * Data for one tracked banner; reported turns true on the first visible check and is not reset
	 * here.
	 */
	public static class BannerAd {
		public String adId;
		public String adPosition;
		public int adType;
		public int eventId;
		public String eventParam;
		public boolean reported;
		public WeakReference<View> viewRef;
		public String reportAction;
	}
}
