/*
 * Maps card data to integer view types and builds the card classes registered under them. Each
 * creator owns a block of TYPE_STEP types starting at its creator id times TYPE_STEP, and an
 * item's type is that base plus its item index. registerCard fills the map, computeType falls back
 * to CardFactory.UNKNOWN_TYPE for unregistered types, and createCard instantiates a card by
 * reflection and attaches it.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class BaseCardCreator<CARD_DATA>{
    protected HashMap<Integer, Class> cardClasses;

    protected static int TYPE_STEP = 10_000;

    protected abstract int getCreatorId();

    protected abstract int getItemIndex(CARD_DATA o);

    protected int getTypeBase(){
        return getCreatorId() * TYPE_STEP;
    }

    /**
     * For example creator id 3 and item index 7 give 3 * 10000 + 7 = 30007; indexes must stay
     * below TYPE_STEP or they fall into the next creator's block.
     */
    protected int computeType(CARD_DATA o){
        int type = getItemIndex(o) + getTypeBase();
        if (!hasType(type)){
            Log.e("xxx", "type not exit " + type);
            type = CardFactory.UNKNOWN_TYPE;
        }
        return type;
    }

    protected boolean hasType(int type){
        return cardClasses != null && cardClasses.get(type) != null;
    }

    protected void registerCard(int itemIndex, Class clazz){
        if (cardClasses == null){
            cardClasses = new HashMap<>();
        }
        cardClasses.put(getTypeBase() + itemIndex, clazz);
    }

    public BaseCard createCard(Context context, ViewGroup container, int type) {
        BaseCard baseCard = null;
        if (cardClasses.get(type) == null) {
            return baseCard;
        }

        try {
            Class clazz = cardClasses.get(type);
            // Needs an accessible no-argument constructor; on failure the error is logged and null
            // is returned.
            baseCard = (BaseCard) clazz.newInstance();
            Log.d("xxx", getClass().getSimpleName() + " create card " + clazz.getSimpleName());

        } catch (Exception e) {
            Log.e("xxx", "", e);
        }

        if (baseCard != null) {
            baseCard.onAttach(context, container);
        }
        return baseCard;
    }


    public BaseCard createCardFor(Context context, CARD_DATA data,  ViewGroup container) {
        int type = computeType(data);
        return createCard(context, container, type);
    }
}
