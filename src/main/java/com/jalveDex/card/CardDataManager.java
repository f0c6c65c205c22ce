/*
 * Runs card data through processors in the order they were added, each taking the previous one's
 * output, and always finishes with a SkipUnknownCardProcess pass. addProcessor instantiates the
 * class by reflection and returns this for chaining; a class that cannot be instantiated is
 * skipped after its error is printed.
 */
package com.jalveDex.card;

import com.jalveDex.card.normal.dataProcess.SkipUnknownCardProcess;

import java.util.ArrayList;

public class CardDataManager {

    private ArrayList<CardDataProcessor> processors = new ArrayList<>();


    private SkipUnknownCardProcess skipProcessor = new SkipUnknownCardProcess();

    public CardDataManager addProcessor(Class<? extends CardDataProcessor> clazz){
        try {
            processors.add(clazz.newInstance());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<? extends Object> processAll(ArrayList<? extends Object> data){
        ArrayList<? extends Object> result = data;
        for (CardDataProcessor processor : processors){
            result = processor.process(result);
        }
        result = skipProcessor.process(result);
        return result;
    }
}
