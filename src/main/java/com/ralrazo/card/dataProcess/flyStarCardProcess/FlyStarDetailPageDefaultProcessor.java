/*
 * Card data processor that substitutes a new list of three FlyStarCardData items, built from 1161,
 * 1162 and 1163, when the incoming list is null. Any non-null list, even an empty one, is returned
 * unchanged.
 */
package com.ralrazo.card.dataProcess.flyStarCardProcess;

import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class FlyStarDetailPageDefaultProcessor implements CardDataProcessor {
    @Override
    public ArrayList<?> process(ArrayList<?> data) {
        if (data == null) {
            // default fly star cards when no data is given
            data = new ArrayList<>();
            ((ArrayList<Object>) data).add(new FlyStarCardData(1161));
            ((ArrayList<Object>) data).add(new FlyStarCardData(1162));
            ((ArrayList<Object>) data).add(new FlyStarCardData(1163));
        }
        return data;
    }
}
