/*
 * Filters a list of card data, keeping in order only the entries whose CardFactory.getItemType is
 * not UNKNOWN_TYPE. A null or empty input is returned as the same object.
 */
package com.jalveDex.card.normal.dataProcess;

import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.CardFactory;

import java.util.ArrayList;

/**
 * 自动跳过不识别的数据
 */
public class SkipUnknownCardProcess implements CardDataProcessor {
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cards) {
        if (cards != null && cards.size() != 0) {
            ArrayList<Object> list = new ArrayList<>();
            for(Object data:cards){
                if (CardFactory.getItemType(data) != CardFactory.UNKNOWN_TYPE) {
                    list.add(data);
                }
            }
            return list;
        }
        return cards;
    }

}
