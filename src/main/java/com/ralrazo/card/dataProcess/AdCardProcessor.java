/*
 * Replaces ad entries in a card list with banner ad card data that carry the same ad id. The
 * output has the same length and order as the input.
 */
package com.ralrazo.card.dataProcess;

import android.text.TextUtils;

import com.ralrazo.UI.weather.bean.AdEntity;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.normal.BannerAdCardData;

import java.util.ArrayList;

public class AdCardProcessor implements CardDataProcessor {

    @Override
    public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
        // Null or empty input is returned as the same object.
        if (data == null || data.size() == 0) {
            return data;
        }
        // A new list is built, so the caller's list is not modified.
        ArrayList<Object> newList = new ArrayList<Object>();
        for (Object obj : data) {
            String ad = "";
            // Only an AdEntity with a non-empty dalnenoAdPid becomes a BannerAdCardData. Every
            // other object passes through unchanged, in its original position.
            if (obj instanceof AdEntity) {
                ad = ((AdEntity) obj).dalnenoAdPid;
            }

            if (TextUtils.isEmpty(ad)) {
                newList.add(obj);
            } else {
                // Only the id is carried over; no other AdEntity field is copied.
                BannerAdCardData adData = new BannerAdCardData();
                adData.dalnenoAdPid = ad;
                newList.add(adData);
            }
        }
        return newList;
    }

}
