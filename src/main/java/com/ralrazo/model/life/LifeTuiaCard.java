/*
 * Shows two banner ad cards inside one LinearLayout, each loaded with its own placement id from a
 * type-5002 item. Both cards are created in the constructor. onAttach inflates the container once
 * and adds each banner's view. setModel loads both cards, and release passes down to each of them.
 */
package com.ralrazo.model.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.card.BannerAdCard;

public class LifeTuiaCard extends LifeBaseCard {
    private BannerAdCard bannerCardOne;
    private BannerAdCard bannerCardTwo;

    public LifeTuiaCard() {
        bannerCardOne = new BannerAdCard();
        bannerCardTwo = new BannerAdCard();
    }

    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        if (rootView == null) {
            rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.life_card_tuia, parentView, false);

            addBannerCard(bannerCardOne, (LinearLayout) rootView);
            addBannerCard(bannerCardTwo, (LinearLayout) rootView);

            bannerCardOne.onAttach(context, (LinearLayout) rootView);
            bannerCardTwo.onAttach(context, (LinearLayout) rootView);
        }
    }

    /**
     * Removes the card's padding and attaches it so its view exists, then adds that view with
     * weight 1, so the two banners split the container's free space evenly along its axis.
     */
    private void addBannerCard(BannerAdCard card, LinearLayout parentView) {
        card.setPaddingDp(0);
        card.onAttach(context, parentView);
        View adView = card.getView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        parentView.addView(adView, layoutParams);
    }

    @Override
    public void setModel(LifeServiceResult.Response.Result.Items model) {
        super.setModel(model);
        // The cast assumes a type-5002 item; a null model passes the cast but fails when its pid
        // fields are read.
        LifeServiceResult.Response.Result.Items_Type_5002 itemData = (LifeServiceResult.Response.Result.Items_Type_5002) model;

        loadBannerCard(bannerCardOne, itemData.dalnenoAdPid1);
        loadBannerCard(bannerCardTwo, itemData.dalnenoAdPid2);
    }

    /**
     * Each call builds fresh card data with the fixed type code 601 and the given pid, then calls
     * onVisible so the banner loads right away.
     */
    private void loadBannerCard(BannerAdCard card, String dalnenoAdPid) {
        BannerAdCardData adCardData = new BannerAdCardData();
        adCardData.type = 601;
        adCardData.dalnenoAdPid = dalnenoAdPid;
        card.setModel(adCardData);
        card.onVisible();
    }

    @Override
    public void release() {
        super.release();
        if (bannerCardOne != null) {
            bannerCardOne.release();
        }
        if (bannerCardTwo != null) {
            bannerCardTwo.release();
        }
    }

}
