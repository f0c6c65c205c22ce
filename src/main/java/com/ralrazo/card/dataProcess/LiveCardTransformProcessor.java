/*
 * Converts life service type 1130 items into the almanac type 1130 class through the base Gson
 * round trip, so they can reach the ToolsCard registration in AlmanacCardCreator.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_1130;

/**
 * 生活服务对象转化为日历对象的转换器
 *
 */
public class LiveCardTransformProcessor extends BaseCardDataTransformProcessor{
    
    public LiveCardTransformProcessor(){
        addClassMapping(Items_Type_1130.class, Almanacitems_Type_1130.class);
    }
}
