/*
 * Shows one ad inside the almanac list. The first bind builds a centred container, gives it to an
 * AdImageLoader at ad position 2 and loads the item's fetch URL, or hides the container when there
 * is no URL. bindJson parses ad-place JSON and either hides the container or fills it with an
 * AdCard. isAdDisplayed is polled to report one exposure per bound ad, and only once the
 * container's top is above the bottom offset of the screen.
 */
package com.ralrazo.almanac.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.UI.weather.view.card.AdCard;
import com.ralrazo.UI.weather.view.card.ad.AdImageLoader;
import com.ralrazo.UI.weather.view.card.common.CardListener;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;
import com.nd.calendar.config.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacAdCard  extends AlmanacItemView implements CardListener {

    public LinearLayout adContainer;
    private AdImageLoader adViewHelper;
    private int adPosition;
    /**
     * True once the exposure for the current adPlaceInfo has been reported; bindJson sets it back
     * to false whenever a JSON with ad items replaces the ad.
     */
    private Boolean adShown = false;
    private AdPlaceInfo adPlaceInfo;

    @Override
    public void bind(AlmanacPageInfoResult.Response.Items mitem,Context context) {
        // Setup runs only on the first bind, so a later bind with another item does not load a new
        // ad.
        if(this.adContainer==null) {
            this.adContainer = new LinearLayout(context);
            this.adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            this.adContainer.setPadding(0, ScreenUtil.dpToPx(context, 8.0F),0,0);
            // setContainer creates adViewHelper, so it has to run before loadAdHtml uses it.
            setContainer(adContainer,2);
            // mitem must be an Items_Type_600, or the cast throws ClassCastException.
            this.loadAdHtml(AlmanacPageInfoResult.Response.Items_Type_600.class.cast(mitem).fetchUrl);
        }
    }



    @Override
    public View getView() {
        return this.adContainer;
    }

    public void setContainer(LinearLayout container, int adposition) {
        this.adPosition = adposition;
        this.adContainer = container;
        adViewHelper = new AdImageLoader(container.getContext(), (CardListener)this);
    }

    public void loadAdHtml(String fetchUrl) {
        // A null or empty URL loads nothing and collapses the container with GONE.
        if(!TextUtils.isEmpty(fetchUrl)) {
            adViewHelper.load(fetchUrl, adPosition);
        }else{
            this.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void onFail() {}


    public boolean isAdDisplayed(){
        // Returns true only on the call that performs the report; every later call returns false
        // because adShown is already true.
        if(adShown==false && adContainer.getVisibility()==View.VISIBLE){
            this.reportAdExposure();
            if(adShown){
                return true;
            }
        }
        return false;
    }

    /**
     * 检查广告是否可以上报广告曝光
     */
    private void reportAdExposure(){
        synchronized (adShown) {
            // Nothing is reported until bindJson has set an adPlaceInfo with at least one item.
            if(!adShown && adPlaceInfo != null && adPlaceInfo.adItemList != null && adPlaceInfo.adItemList.size() >= 1) {
                int[] location = new int[]{0, 0};
                this.adContainer.getLocationOnScreen(location);
                // location[1] is the container's top y on screen. With a screen height of 1920 and
                // an offset of 200, a top at 1700 is reported and a top at 1800 is not.
                if(location[1]<AppConstants.screenSize[1]- AppConstants.bottomOffset){
                    AdItem adItem = adPlaceInfo.adItemList.get(0);
                    // Only the first ad item's HTML and show hook are submitted.
                    SubmitViewShowTool.showHtmlPage(adItem.webView.html, adItem.onShow);
                    adShown=true;
                }
            }
        }
    }

    @Override
    public void bindJson(String json) {
        if(json!=null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                adPlaceInfo = new AdPlaceInfo();
                adPlaceInfo.setJson(jsonObject);
                // A new ad resets adShown so it is reported again. If getView is null, the
                // container is left emptied.
                if (adPlaceInfo.adItemList.size() == 0) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adContainer.removeAllViews();
                    adShown = false;
                    AdCard adCard = new AdCard(this.adContainer.getContext());
                    // The display mode is set before getView is checked, so the card is built in
                    // that mode.
                    adCard.setDisplayMode(2);
                    if(adCard.getView() != null) {
                        adCard.bindPlaceInfo(adPlaceInfo);
                        adContainer.addView(adCard.getView());
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                // A parse error is only logged, and the container keeps its previous content and
                // visibility.
                e.printStackTrace();
            }
        }
    }

}
