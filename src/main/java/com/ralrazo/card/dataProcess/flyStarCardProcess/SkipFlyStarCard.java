/*
 * Card data processor that copies the list while dropping an Almanacitems of type 1160 only when
 * it comes straight after an Almanacitems of type 1120. All other items keep their order. A null
 * or empty list is returned as given, and non-Almanacitems objects are copied without inspection.
 */
package com.ralrazo.card.dataProcess.flyStarCardProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class SkipFlyStarCard implements CardDataProcessor {
    @Override
    public ArrayList<?> process(ArrayList<?> data) {
            if (data != null && data.size() != 0) {
                // drops a 1160 item that directly follows a 1120 item
                boolean isRemoveFlyStarCard = false;
                ArrayList<Object> newData = new ArrayList<>();
                for (Object item : data) {
                    if (isRemoveFlyStarCard) {
                        if (item instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems) {
                            if (((AlmanacAndFortuneResult.Response.Result.Almanacitems) item).type == 1160) {
                                isRemoveFlyStarCard = false;
                                continue;
                            }
                        }
                        // Any item other than a 1160 that follows a 1120 still clears the flag, so
                        // a later 1160 is kept. If that item is itself a 1120, the check below
                        // sets the flag again.
                        isRemoveFlyStarCard = false;
                    }
                    if (item instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems) {
                            if (((AlmanacAndFortuneResult.Response.Result.Almanacitems) item).type == 1120) {
                                isRemoveFlyStarCard = true;
                            }
                    }
                    newData.add(item);
                }
                // The caller receives a new list and the input list is left unmodified.
                data = newData;
            }
        return data;
    }
}
