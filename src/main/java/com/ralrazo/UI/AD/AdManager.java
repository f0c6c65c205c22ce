/*
 * Holds one shared list of ad placements, filters it by place id and the current date, and turns a
 * chosen placement into an AdView. The kind and size of that view depend on the placement's style
 * and place id. Callers set the list with setAdList, ask getAdsByPlace for the placements that are
 * live now, and pass each one to createAdView. isInCloseCooldown lets them skip placements the
 * user closed recently.
 */
package com.ralrazo.UI.AD;

import android.content.Context;
import android.view.ViewGroup;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.AD.AdView.OnAdActionListener;
import com.nd.calendar.config.AppConstants;

import java.util.ArrayList;
import java.util.Date;

public class AdManager {
    /**
     * Created on the first getInstance call and never reset.
     */
    private static AdManager instance;
    /**
     * Starts empty, so getAdsByPlace only falls back to the data store after setAdList has been
     * given null.
     */
    private ArrayList<AdPlaceInfo> adList = new ArrayList<AdPlaceInfo>();

    private AdManager() {

    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setAdList(ArrayList<AdPlaceInfo> adList) {
        this.adList = adList;
    }

    /**
     * True while a closed ad should stay hidden. expireln is in seconds and closeTime in
     * milliseconds, so with expireln 3600 an ad closed 600000 ms ago gives 600000 < 3600000 and
     * stays hidden. A zero or negative value in either field means no cooldown.
     */
    public static boolean isInCloseCooldown(AdPlaceInfo ad) {
        long now = System.currentTimeMillis();
        return ad.expireln > 0 && ad.closeTime > 0 && now - ad.closeTime < ad.expireln * 1000L;
    }

    public ArrayList<AdPlaceInfo> getAdsByPlace(Context context, String placeId) {
        // The store is read only when the list is null, and it is given placeId. The loaded list
        // still goes through the same place and date filter below.
        ArrayList<AdPlaceInfo> ads = adList;
        if (ads == null){
            ads = new ArrayList<AdPlaceInfo>();
            WidgetDataManager.getInstance(context).getAppDataStore().loadAdPlaces(placeId,ads);
        }
        ArrayList<AdPlaceInfo> adResult = new ArrayList<AdPlaceInfo>();
        Date now = new Date();
        for (AdPlaceInfo ad : ads) {
            if (ad.placeId.equals(placeId)) {
                boolean matched = true;
                // Placements that lack either date are never returned.
                if (ad.endTime == null || ad.beginTime == null) {
                    continue;
                }
                // The window is inclusive: an ad whose beginTime or endTime equals now still
                // matches, because before and after are strict.
                if (ad.endTime.before(now)) {
                    matched = false;
                }
                if (ad.beginTime.after(now)) {
                    matched = false;
                }

                if (matched) {
                    adResult.add(ad);
                }
            }
        }
        return adResult;
    }

    public static AdView createAdView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        if (ad == null) {
            return null;
        }

        // Style picks the view. 0 is decided by place id, 1 and 6 are banners, 2 is a short
        // banner, 3 and 4 are CoupleAdView, and 5 is FourAdView. Any other value falls back to the
        // standard banner.
        if (ad.style == 0) {
            return createPlaceIdView(context, ad, listener);
        } else if (ad.style == 1) {
            return createBannerView(context, ad, listener);
        } else if (ad.style == 2) {
            return createBannerSmallView(context, ad, listener);
        } else if (ad.style == 3) {
            return createSlideView(context, ad, listener);
        } else if (ad.style == 4) {
            return createSlideSmallView(context, ad, listener);
        } else if (ad.style == 5) {
            return createCardView(context, ad, listener);
        } else if (ad.style == 6) {
            return createFullWidthView(context, ad, listener);
        }

        return createBannerView(context, ad, listener);
    }

    private static AdView createPlaceIdView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        // With no place id no view is made, so createAdView can return null for style 0 as well as
        // for a null ad.
        if (ad.placeId == null) {
            return null;
        }
        if (ad.placeId.equals("201")) {
            return createLargeBannerView(context, ad, listener);
        } else if (ad.placeId.equals("221")) {
            return createLargeBannerView(context, ad, listener);
        }
        return createBannerView(context, ad, listener);
    }

    private static AdView createBannerView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        AdBannerView bannerview = new AdBannerView(context, listener);
        // Heights are fractions of screenSize[0], truncated to int. With 1080 this gives 388 here
        // (0.36), 194 for the small banner, 237 and 118 for the two CoupleAdView sizes, and 550
        // for the large banner.
        bannerview.setBannerHeight(AppConstants.screenSize[0], (int) (AppConstants.screenSize[0] * 0.36f));
        bannerview.bindData(ad);
        return bannerview;
    }
    private static AdView createBannerSmallView(Context context, AdPlaceInfo ad, OnAdActionListener listener){
        AdBannerView bannerview = new AdBannerView(context, listener);
        bannerview.bindData(ad);
        bannerview.setBannerHeight(AppConstants.screenSize[0],(int) (AppConstants.screenSize[0] * 0.18f));
        return bannerview;
    }

    private static AdView createFullWidthView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        AdBannerView bannerview = new AdBannerView(context, listener);
        // The height here is MATCH_PARENT rather than a fraction, so the parent layout decides it.
        bannerview.setBannerHeight(AppConstants.screenSize[0], ViewGroup.LayoutParams.MATCH_PARENT);
        bannerview.bindData(ad);
        return bannerview;
    }


    private static AdView createSlideView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        CoupleAdView coupleadview = new CoupleAdView(context, ad, listener);
        coupleadview.setSize(AppConstants.screenSize[0], (int) (AppConstants.screenSize[0] * 0.22f));
        coupleadview.bindData(ad);
        return coupleadview;
    }

    private static AdView createSlideSmallView(Context context, AdPlaceInfo ad, OnAdActionListener listener){
        CoupleAdView coupleadview = new CoupleAdView(context, ad, listener);
        coupleadview.setSize(AppConstants.screenSize[0], (int) (AppConstants.screenSize[0] * 0.11f));
        coupleadview.bindData(ad);
        return coupleadview;
    }

    private static AdView createCardView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        // No size is set, so FourAdView takes its size from its inflated layout resource.
        FourAdView fourAdView = new FourAdView(context, ad, listener);
        fourAdView.bindData(ad);
        return fourAdView;
    }

    private static AdView createLargeBannerView(Context context, AdPlaceInfo ad, OnAdActionListener listener) {
        AdBannerView bannerview = new AdBannerView(context, listener);
        bannerview.setBannerHeight(AppConstants.screenSize[0], (int) (AppConstants.screenSize[0] * 0.51f));
        bannerview.bindData(ad);
        return bannerview;
    }
}
