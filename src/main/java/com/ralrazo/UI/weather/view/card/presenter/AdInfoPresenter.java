/*
 * Ad variant of the entity presenter. loadAd first records a request analytics event for the given
 * source, then fetches. It hands the result to the view at once, without the base class's 200 ms
 * delay or a switch to the main thread.
 */
package com.ralrazo.UI.weather.view.card.presenter;

import android.content.Context;

import com.ralrazo.UI.weather.view.card.base.EntityInfoPresenter;
import com.ralrazo.UI.weather.view.card.base.IEntityView;
import com.ralrazo.UI.weather.view.card.base.OnGetEntityListener;
import com.ralrazo.analytics.Analytics;

public class AdInfoPresenter extends EntityInfoPresenter {
    public AdInfoPresenter(Context context,IEntityView iView){
        super(context, iView);
    }
    /**
     * Action codes for submitAdEvent; within this class only actionRequest is passed.
     */
    private final int actionRequest = 1;
    private final int actionSuccess = 2;
    private final int actionFailed = 3;

    public void loadAd(String uri, final int source){
        view.showLoading();
        submitAdEvent(source, actionRequest);
        entityGetter.getEntity(uri, new OnGetEntityListener() {
            @Override
            public void onSuccess(String ad) {
                view.hideLoading();
                view.showEntity(ad);

            }

            @Override
            public void onFailed() {
                view.hideLoading();
                view.showError();
            }
        });
    }

    public void submitAdEvent(final int source, int actionType){
        // Only source 1 is reported; any other source sends nothing. For source 1, any actionType
        // other than request or success is reported as failed, so both 3 and 0 submit the failed
        // event.
        switch (source){
            case 1:
                if (actionType == actionRequest) {
                    Analytics.submitEvent(appContext, 490501, "get_ad");
                } else if (actionType == actionSuccess) {
                    Analytics.submitEvent(appContext, 490502, "get_ad_success");
                } else {
                    Analytics.submitEvent(appContext, 490503, "get_ad_failed");
                }
                break;
        }

    }
}
