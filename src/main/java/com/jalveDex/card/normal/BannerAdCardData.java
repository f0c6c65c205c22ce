/*
 * Model for a banner ad card: the ad pid plus type 600, set in the constructor.
 */
package com.jalveDex.card.normal;

import android.support.annotation.Keep;

@Keep
public class BannerAdCardData extends BaseCommonCardData {
    public String dalnenoAdPid;

    public BannerAdCardData() {
        this.type = BaseCommonCardData.BANNER_AD_CARD_TYPE;
    }
}
