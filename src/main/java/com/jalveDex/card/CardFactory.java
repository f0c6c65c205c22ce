/*
 * Process-wide static registry linking data classes to card creators. A data object's creator is
 * the first registered class it is assignable to in map iteration order, so when a class and its
 * superclass are both registered, which one wins depends on that order. getItemType and createCard
 * use this lookup, while createCardByType asks each creator whether it owns the type.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public class CardFactory {

    private static HashMap<Class, BaseCardCreator> creators = new HashMap<>();

    /**
     * Type given to data with no creator or with an unregistered type.
     */
    public static int UNKNOWN_TYPE = -1;

    public static void registerCreator(Class dataClass, BaseCardCreator creator){
        // Registering the same data class again replaces its creator.
        creators.put(dataClass, creator);
    }

    public static BaseCard createCardByType(Context context, int type, ViewGroup container) {
        for (BaseCardCreator creator : creators.values()) {
            if (creator.hasType(type)){
                return creator.createCard(context, container, type);
            }
        }
        return null;
    }

    public static int getItemType(Object o) {
        BaseCardCreator creator = findCreator(o);
        return creator != null ? creator.computeType(o) : UNKNOWN_TYPE;
    }

    public static BaseCard createCard(Context context, Object o, ViewGroup container) {
        BaseCard card = null;
        if (context == null || o == null || container == null) {
            Log.e("xxx","input param is null! ");
        } else {
            BaseCardCreator creator = findCreator(o);
            if (creator == null) {
                Log.e("xxx", "can not find card creator \uff0c data class: " + o.getClass().getSimpleName());
            } else {
                card = creator.createCardFor(context, o, container);
            }
        }
        return card;
    }


    private static BaseCardCreator findCreator(Object o){
        for (Class dataClass : creators.keySet()){
            if (dataClass.isAssignableFrom(o.getClass())){
                return creators.get(dataClass);
            }
        }
        return null;
    }

}
