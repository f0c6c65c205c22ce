/*
 * Shows a pop-up ad no more than a configured number of times per day. loadAd resets the per-run
 * flags and, if today's quota is not used up, asks an AdInfoPresenter for the ad at the configured
 * URL. showEntity, the IEntityView callback, parses the JSON reply and preloads the first item's
 * logo, which sets logoLoaded. showPopAd later starts PopAdActivity only once the logo is in and
 * the quota still allows it, and records the showing in ConfigHelper. A single shared instance
 * carries the state between these calls, so the calls must run in this order.
 */
package com.ralrazo.model.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.UI.AD.PopAdActivity;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.weather.view.card.base.IEntityView;
import com.ralrazo.UI.weather.view.card.presenter.AdInfoPresenter;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.common.ConfigHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PopAdProcessor implements IEntityView {

    /**
     * Set only by the logo image callback in showEntity. It stays false when the reply has no
     * items or the first item has no logo, so showPopAd then does nothing.
     */
    private volatile Boolean logoLoaded = false;
    /**
     * Guards against starting the activity twice in one run. markShown sets it, and only loadAd
     * clears it.
     */
    private volatile Boolean popShowing = false;

    private AdInfoPresenter presenter;
    private AdPlaceInfo adPlaceInfo;

    public static PopAdProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both flags are reset first, so an earlier run's logo or showing does not carry over to this
     * load.
     */
    public void loadAd() {
        logoLoaded = false;
        popShowing = false;
        // With a count of 0, or today's quota used up, no request is made and no ad can appear
        // until the next load.
        if (canShowToday()) {
            String url =
                    ConfigHelper.getInstance(CalendarApp.appContext).getString("config_key_pop_ad_url", "");
            // The presenter is created once and reused. The application context is passed, not a
            // caller's context.
            if (presenter == null) {
                presenter = new AdInfoPresenter(CalendarApp.appContext, this);
            }
            presenter.loadAd(url, 1);
        }
    }

    private boolean canShow() {
        return logoLoaded && canShowToday();
    }

    /**
     * Checks popShowing, then the logo and the quota, and marks the showing before starting the
     * activity, so a second call in the same run is refused.
     */
    public void showPopAd(Context context) {
        synchronized (popShowing) {
            if (!popShowing) {
                if (canShow()) {
                    markShown();
                    Intent intent = new Intent(context, PopAdActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }

    public AdPlaceInfo getAdPlaceInfo() {
        return adPlaceInfo;
    }

    // Records one more showing for today as "date + index" in the show info
    private void markShown() {
        popShowing = true;
        String ret =
                ConfigHelper.getInstance(CalendarApp.appContext).getString("config_key_pop_ad_show_info", "");
        int count = ConfigHelper.getInstance(CalendarApp.appContext).getInt("config_key_pop_ad_count", 0);
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(date);
        // Finds the first index not yet stored for today and appends it. For example, with count 3
        // and stored "D0D1" (D being today's date text), indexes 0 and 1 are found and "D2" is
        // appended. If all are present, nothing is written.
        for (int i = 0; i < count; i++) {
            if (ret.indexOf(dateStr + i) == -1) {
                // The first showing of a day writes just "D0", which drops every entry left from
                // earlier days.
                String ret2 = i == 0 ? "" : ret;
                ret2 += dateStr + i;
                ConfigHelper.getInstance(CalendarApp.appContext)
                        .putString("config_key_pop_ad_show_info", ret2);
                ConfigHelper.getInstance(CalendarApp.appContext).commit();
                break;
            }
        }
    }

    // True while today's showings are below the configured count
    private boolean canShowToday() {
        String ret = ConfigHelper.getInstance(CalendarApp.appContext)
                .getString("config_key_pop_ad_show_info", "");
        int count = ConfigHelper.getInstance(CalendarApp.appContext).getInt("config_key_pop_ad_count", 0);
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(date);
        // Today still has a slot if any index from 0 to count-1 is absent. With count 0 the loop
        // never runs and the result is false.
        for (int i = 0; i < count; i++) {
            if (ret.indexOf(dateStr + i) == -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showEntity(String response) {
        // A null response is ignored, and the previous adPlaceInfo is kept.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A new AdPlaceInfo replaces the old one before parsing, so getAdPlaceInfo returns
                // this reply's data even when it has no items.
                adPlaceInfo = new AdPlaceInfo();
                adPlaceInfo.setJson(jsonObject);
                if (adPlaceInfo.adItemList != null && adPlaceInfo.adItemList.size() != 0) {
                    AdItem item = adPlaceInfo.adItemList.get(0);
                    if (!TextUtils.isEmpty(item.logo)) {
                        // Only the first ad item's logo is loaded. Its arrival is the signal that
                        // the ad is ready to show.
                        ImageUtil.withContext(CalendarApp.appContext).url(item.logo)
                                .intoTarget(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, Transition transition) {
                                        setLogoLoaded((Drawable) resource, transition);
                                    }

                                    public void setLogoLoaded(Drawable drawable, Transition<? super Drawable> transition) {
                                        // Not an override. The image itself is discarded, and only
                                        // the ready flag is set.
                                        logoLoaded = true;
                                    }
                                });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final PopAdProcessor INSTANCE = new PopAdProcessor();
    }
}
