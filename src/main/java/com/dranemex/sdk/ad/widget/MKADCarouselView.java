/*
 * Extends the banner view for a carousel creative that holds several child ads, each with its own
 * tracker and action. loadComplete first runs the banner handling. It then stores the carousel
 * response, gives the child list to the listener, reports a preview for each child and renders the
 * shared HTML content. When a page click arrives, clickAD finds the child whose tracker matches
 * and launches that child's action.
 */
package com.dranemex.sdk.ad.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dranemex.sdk.internal.mvp.presenter.ADPresenter;
import com.dranemex.sdk.core.mvp.view.AdLoadCallback;
import com.dranemex.sdk.ad.listener.MKADStateListener;
import com.dranemex.sdk.ad.param.MKADType;
import com.dranemex.sdk.ad.response.IAdResponse;
import com.dranemex.sdk.ad.response.MKADCarouselCreativeBean;
import com.dranemex.sdk.util.AdActionLauncher;

import java.util.List;

public class MKADCarouselView extends MKADBannerView<ADPresenter> implements AdLoadCallback {

    private MKADCarouselCreativeBean mCarouselResponse;

    public MKADCarouselView(Context context) {
        super(context);
    }

    public MKADCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKADCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize(AttributeSet attrs) {
        super.initialize(attrs);
        // Runs after the banner initialize, so the carousel type replaces the banner type set
        // there.
        setAdType(MKADType.CAROUSEL.getValue());
    }

    @Override
    public void clickAD(String tracker) {
        if (mCarouselResponse != null && mCarouselResponse.ad_creative != null) {
            List<MKADCarouselCreativeBean.MKADCarouselChildBean> ads = mCarouselResponse.ad_creative.ads;
            if (null != ads) {
                String action = null;
                // Scans every child. When several share the tracker, the last match wins; when
                // none match, action stays null and nothing is launched. For example, children
                // with trackers a, b, a and tracker a give the third child's action.
                for (int i = 0, size = ads.size(); i < size; i++) {
                    action = tracker.equals(mCarouselResponse.ad_creative.ads.get(i).tracker) ? mCarouselResponse.ad_creative.ads.get(i).action : action;
                }
                if (action != null) {
                    AdActionLauncher.launch(getADWebView(), action);
                }
            }
        }
    }

    @Override
    public Class<? extends IAdResponse> getResponseClass() {
        return MKADCarouselCreativeBean.class;
    }

    @Override
    public void loadComplete(IAdResponse response) {
        super.loadComplete(response);
        if (response instanceof MKADCarouselCreativeBean) {
            mCarouselResponse = (MKADCarouselCreativeBean) response;
            MKADCarouselCreativeBean.MKCarouseAD adCreative = mCarouselResponse.ad_creative;
            if (adCreative != null) {
                MKADStateListener mADStateListener = this.mADStateListener;
                if (mADStateListener != null) {
                    mADStateListener.onADLoadComplete(adCreative.ads);
                }
                if (adCreative.ads != null) {
                    // One preview report is sent per child, so three children give three reports.
                    for (MKADCarouselCreativeBean.MKADCarouselChildBean i : mCarouselResponse.ad_creative.ads) {
                        reportPreviewEvent(i.tracker);
                    }
                }
                showHtml(mCarouselResponse.ad_creative.content);
            }
        }
    }
}
