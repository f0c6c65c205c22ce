/*
 * Card creator for life-service items that registers type codes against card classes: 5001 to
 * LifeToolsCard, and both 5002 and 1130 to LifeTuiaCard. It reports creator id 3 and uses each
 * item's type field as its index.
 */
package com.ralrazo.card.live;

import com.ralrazo.model.life.LifeToolsCard;
import com.ralrazo.model.life.LifeTuiaCard;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.BaseCardCreator;

public class LiveCardCreator  extends BaseCardCreator<LifeServiceResult.Response.Result.Items>{

    public LiveCardCreator() {
        registerCard(5001, LifeToolsCard.class);
        registerCard(5002, LifeTuiaCard.class);
        // Two different type codes map to the same card class, so both render as LifeTuiaCard.
        registerCard(1130,  LifeTuiaCard.class);
    }


    @Override
    protected int getCreatorId() {
        return 3;
    }

    @Override
    protected int getItemIndex(LifeServiceResult.Response.Result.Items item) {
        return item.type;
    }
}
