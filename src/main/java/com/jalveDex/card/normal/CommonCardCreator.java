/*
 * Maps the two common card type codes to their card classes: the constructor registers 600 to
 * BannerAdCard and 601 to BusinessCard, and getItemIndex returns each model's type field, which is
 * the same code registered here.
 */
package com.jalveDex.card.normal;

import com.jalveDex.card.BaseCardCreator;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;

public class CommonCardCreator extends BaseCardCreator<BaseCommonCardData> {

    public CommonCardCreator() {
        registerCard(BaseCommonCardData.BANNER_AD_CARD_TYPE, BannerAdCard.class);
        registerCard(BaseCommonCardData.BANNER_OPERATION_CARD_TYPE, BusinessCard.class);
    }

    @Override
    protected int getCreatorId() {
        return 2;
    }

    @Override
    protected int getItemIndex(BaseCommonCardData item) {
        return item.type;
    }
}
