/*
 * Base model whose type code CommonCardCreator uses to pick the card class for each model.
 */
package com.jalveDex.card.normal;

import android.support.annotation.Keep;

@Keep
public class BaseCommonCardData {
    public static final int BANNER_AD_CARD_TYPE = 600;
    public static final int BANNER_OPERATION_CARD_TYPE = 601;

    public int type;
}
